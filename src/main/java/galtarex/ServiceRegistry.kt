package galtarex

import android.annotation.SuppressLint
import android.content.Context

/**
 * Holds a Context in a static field for the whole process, so the lint warning about a static
 * Context is suppressed.
 */
@SuppressLint("StaticFieldLeak")
internal object ServiceRegistry {

    /**
     * Must be assigned before the first getService call. Reading an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    @JvmStatic lateinit var mContext: Context

    private val cachedServices = hashMapOf<String, Any>()
    private val serviceFetchers = hashMapOf<String, (context: Context) -> Any>()
    private val serviceClasses = hashMapOf<String, Class<*>>()

    internal val lock = Any()
    
    /**
     * Registers service fetcher lambda for the service interface
     * and drops cached instances of the service and of its aliases.
     *
     * @param serviceInterface service interface
     * @param serviceFetcher fetcher lambda for custom service
     * @param serviceAliases other service classes whose cached instances are dropped
     */
    fun registerService(serviceInterface: Class<*>, serviceFetcher: (context: Context) -> Any, vararg serviceAliases: Class<*>) {
        synchronized(lock) {
            serviceFetchers[serviceInterface.name] = serviceFetcher
            // Dropping the cached instance makes the next getService call build a new one from
            // this fetcher. Aliases are dropped so they are rebuilt too.
            cachedServices.remove(serviceInterface.name)
            for (serviceAlias in serviceAliases) {
                cachedServices.remove(serviceAlias.name)
            }
        }
    }

    /**
     * Returns cached service for the service class, or creates it
     * using the registered fetcher or reflection.
     *
     * @param serviceClass service class
     */
    fun getService(serviceClass: Class<*>): Any {

        val serviceName = serviceClass.name
        val context = mContext
        // Lookup, creation and caching all run under one lock. Concurrent callers therefore get
        // the same instance, and creation runs once per name until re-registration.
        synchronized(lock) {
            val service = cachedServices[serviceName]

            if (service != null) {
                return service
            }

            try {
                val serviceInstance: Any

                val fetcher = serviceFetchers[serviceName]
                if (fetcher != null) {
                    serviceInstance = fetcher.invoke(context)
                    Logger2.verbose("App.getSystemService() - instantiate custom service $serviceName as object $serviceInstance using creator.")
                } else {
                    // Without a fetcher, the class is instantiated reflectively. A constructor
                    // taking Context is preferred, and the no-arg constructor is the fallback.
                    val aClass: Class<*> = if (serviceClasses.containsKey(serviceName)) {
                        serviceClasses[serviceName]!!
                    } else {
                        Class.forName(serviceName)
                    }

                    serviceInstance = try {
                        aClass.getConstructor(Context::class.java).newInstance(context)
                    } catch (e: NoSuchMethodException) {
                        aClass.getConstructor().newInstance()
                    }

                    Logger2.verbose("App.getSystemService() - instantiate custom service $serviceName as object $serviceInstance using reflection.")
                }

                cachedServices[serviceName] = serviceInstance
                return serviceInstance

            } catch (e: ClassNotFoundException) {
                throw IllegalArgumentException("Requested service class was not found: $serviceName", e)
            } catch (e: Exception) {
                throw IllegalArgumentException("Cannot initialize requested service: $serviceName", e)
            }

        }
    }

}
