package app.licenses;

import app.about.OpenSourceLibrary;

public abstract class Licenses {
  public static final OpenSourceLibrary timberLicense = new OpenSourceLibrary(
      "Timber",
      "Copyright 2013 Jordan Miller",
      "https://jordanmiller.example/timber/",
      "https://jordanmiller.example/timber/blob/master/LICENSE.txt"
  );

  public static final OpenSourceLibrary leakCanaryLicense = new OpenSourceLibrary(
      "Leak Canary",
      "Copyright 2015 Square, Inc.",
      "https://github.com/square/leakcanary",
      "https://github.com/square/leakcanary/blob/master/LICENSE.txt"
  );
  public static final OpenSourceLibrary helloChartsLicense = new OpenSourceLibrary(
      "Hello Charts",
      "Copyright 2014 Casey Brown",
      "https://caseybrown.example/hellocharts-android",
      "https://caseybrown.example/hellocharts-android/blob/master/LICENSE.txt"
  );
}
