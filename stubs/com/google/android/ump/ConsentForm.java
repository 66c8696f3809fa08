// Stand-in for the User Messaging Platform's ConsentForm (UMP is not served here): the type of a
// loaded consent form, which an activity keeps while the form is up.
package com.google.android.ump;

public interface ConsentForm {
}
