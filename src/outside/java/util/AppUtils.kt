/*
 * Groups stateless helpers in a companion object, alongside abstract hooks that subclasses must
 * implement. The helpers call neither one another nor the hooks, so each can be used on its own.
 * They act on platform state that is passed in or reached globally, such as the main looper, a
 * window's decor view, a parcel's read position, or the activity that starts a chooser. The hooks
 * cover reflective lookups, a suspending fetch, and reads and updates of queue, listener, waiter
 * and item nodes.
 */
package util

import a1.ConcurrencyAccess
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.Window
import b0.FormatUtil
import i2.FetchRequest
import ja.CycleException
import ja.Component
import ja.ComponentNode
import ja.DependencyKey
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.logging.Level
import java.util.logging.Logger
import net.garvotec.android.apps.barometer.R
import q0.StatusBarHelper
import app.message.ItemNode
import app.message.ListenerNode
import app.message.QueueState
import app.message.WaiterNode

/**
 * Shared helper functions together with abstract hooks implemented by subclasses.
 */
abstract class AppUtils : ConcurrencyAccess {
    abstract fun accessorFor(
        type: Class<*>,
        field: Field,
    ): Method

    abstract fun constructorFor(type: Class<*>): Constructor<*>

    abstract fun componentNames(type: Class<*>): Array<String>

    /**
     * Because it is a suspend function, it can only be called from a coroutine or from another
     * suspend function.
     */
    abstract suspend fun fetchSuspending(request: FetchRequest): Any?

    abstract fun isSupported(type: Class<*>): Boolean

    abstract fun takeListeners(state: QueueState): ListenerNode?

    abstract fun takeWaiters(state: QueueState): WaiterNode?

    abstract fun setNext(
        waiter: WaiterNode,
        next: WaiterNode?,
    )

    abstract fun setThread(
        waiter: WaiterNode,
        thread: Thread?,
    )

    abstract fun compareAndSetListeners(
        state: QueueState,
        expect: ListenerNode?,
        update: ListenerNode?,
    ): Boolean

    abstract fun compareAndSetValue(
        item: ItemNode,
        expect: Any?,
        update: Any?,
    ): Boolean

    abstract fun compareAndSetWaiters(
        item: ItemNode,
        expect: WaiterNode?,
        update: WaiterNode?,
    ): Boolean

    companion object {
        /**
         * Calls the static getEmojiConsistencySet through reflection, with null as the receiver,
         * so a platform without the class simply lands in the catch below. The result is kept only
         * if every element is an IntArray, and an empty set passes that test vacuously. A non-Set
         * result, a mixed set or any Throwable yields an empty set.
         */
        fun emojiConsistencySet(): Set<*> {
            return try {
                @Suppress("UNCHECKED_CAST")
                val set = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet")
                    .invoke(null) as? Set<*>

                set?.takeIf { it.all { item -> item is IntArray } } ?: emptySet<Int>()
            } catch (_: Throwable) {
                emptySet<Int>()
            }
        }

        fun postToMainThread(runnable: Runnable) {
            // Posts with zero delay on a new Handler bound to the main looper. The runnable
            // therefore runs on a later loop turn, even when the caller is already on the main
            // thread.
            Handler(Looper.getMainLooper()).postDelayed(runnable, 0)
        }

        fun sendFeedbackEmail(
            activity: Activity,
            subject: String?,
            body: String,
        ) {
            // Sets the calling package under both the androidx and the support-library extra keys,
            // so a receiver that reads either name finds it.
            val intent =
                Intent()
                    .setAction("android.intent.action.SEND")
                    .putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", activity.packageName)
                    .putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", activity.packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            var walkLocal: Context? = activity
            var foundAct: Activity? = null
            // Walks down the ContextWrapper chain to the first Activity. The parameter is already
            // an Activity, so the first pass finds it, and its component name is attached below.
            while (foundAct == null && walkLocal is ContextWrapper) {
                if (walkLocal is Activity) {
                    foundAct = walkLocal
                } else {
                    walkLocal = walkLocal.baseContext
                }
            }
            foundAct?.run {
                intent
                    .putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName)
                    .putExtra(
                        "android.support.v4.app.EXTRA_CALLING_ACTIVITY",
                        componentName,
                    )
            }
            intent.setType("message/rfc822")
            val recipientAddresses: MutableList<String?> = ArrayList(1)
            recipientAddresses.add("feedback@mail.example")
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, body as CharSequence)

            val dialogTitle = activity.getString(R.string.rating_choose_email_client_to_send_feedback)

            val emailIntent = intent
            val existingAddresses = emailIntent.getStringArrayExtra(Intent.EXTRA_EMAIL)
            val existingCount = existingAddresses?.size ?: 0

            // Puts the fixed recipient first and appends any addresses already on the intent. With
            // one fixed and two existing addresses, the array has length 3 and the existing ones
            // land at indices 1 and 2. Here the intent carries none yet, so the length is 1.
            val addresses = arrayOfNulls<String>(recipientAddresses.size + existingCount)
            recipientAddresses.toTypedArray<String?>().copyInto(addresses)

            if (existingAddresses != null) {
                existingAddresses.copyInto(addresses, recipientAddresses.size)
            }

            emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses)

            // Clean up other Intent's state that may pass along
            emailIntent.action = Intent.ACTION_SEND
            // Removing the stream, the clip data and the read-grant flag leaves only text extras,
            // so no URI access reaches the chosen email app.
            emailIntent.removeExtra(Intent.EXTRA_STREAM)
            emailIntent.clipData = null
            emailIntent.flags = emailIntent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION.inv()
            activity.startActivity(Intent.createChooser(emailIntent, dialogTitle))
        }

        fun setLightStatusBar(
            window: Window,
            isLight: Boolean,
        ) {
            // From VANILLA_ICE_CREAM, and from R, the work goes to StatusBarHelper. Older versions
            // edit systemUiVisibility directly.
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                StatusBarHelper.applyApi35(window, isLight)
            } else if (sdk >= Build.VERSION_CODES.R) {
                StatusBarHelper.applyApi30(window, isLight)
            } else {
                @Suppress("DEPRECATION")
                val flags = window.decorView.systemUiVisibility
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    if (isLight) {
                        // A light bar clears the three layout flags and a dark bar sets them. In
                        // both cases every other bit already in flags is kept.
                        flags and (
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        ).inv()
                    } else {
                        flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
            }
        }

        fun readNullableParcelable(
            parcel: Parcel,
            creator: Parcelable.Creator<*>,
        ): Any? {
            // Reads an int presence marker first, so the writer must have written one before the
            // value. Zero yields null and consumes nothing more; any other number hands the parcel
            // to creator.
            val isPresent = parcel.readInt() != 0
            return if (isPresent) creator.createFromParcel(parcel) else null
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : Comparable<Any?>> compareNullable(
            a: T?,
            b: T?,
        ): Int {
            // Identity is checked first, so two nulls compare as 0. Otherwise null sorts before
            // any value: (null, x) gives -1 and (x, null) gives 1.
            return when {
                a === b -> 0
                a == null -> -1
                b == null -> 1
                else -> a.compareTo(b)
            }
        }

        // Orders components topologically and fails when they form a dependency cycle.
        fun resolveDependencies(configNodes: ArrayList<Component>) {
            val capacity = configNodes.size
            // Builds one node per component and files it under every key it provides, paired with
            // a flag that is false for mode 0. A second mode 0 provider of the same key throws
            // IllegalArgumentException. Any number of other-mode providers share the true bucket,
            // and the two buckets never mix.
            val exclusiveKeys = HashMap<DependencyKey, HashSet<ComponentNode>>(capacity)
            for (node in configNodes) {
                val componentNode = ComponentNode(node)
                for (key in node.provides) {
                    val isExclusive = (node.mode == 0)
                    exclusiveKeys.getOrPut(DependencyKey(key, !isExclusive)) { HashSet() }.also { resolutionNodeSet ->
                        if (resolutionNodeSet.isNotEmpty() && isExclusive) {
                            throw IllegalArgumentException("Multiple components provide $key.")
                        }
                        resolutionNodeSet.add(componentNode)
                    }
                }
            }

            // For each requirement of kind 0, the requiring node becomes a prerequisite of every
            // provider found under the required key and type flag. A provider is therefore
            // released only after all the nodes that require it. A key with no providers, or any
            // other kind, adds no edge.
            for (keyConfigSet in exclusiveKeys.values) {
                for (resolutionNode in keyConfigSet) {
                    for (required in resolutionNode.component.requirements) {
                        if (required.kind == 0) {
                            val providerSet = exclusiveKeys[DependencyKey(required.dependency, required.type == 2)]
                                ?: continue
                            for (r in providerSet) {
                                resolutionNode.dependents.add(r)
                                r.prerequisites.add(resolutionNode)
                            }
                        }
                    }
                }
            }

            val allNodes = HashSet<ComponentNode>()
            for (valueConfigSet in exclusiveKeys.values) {
                allNodes.addAll(valueConfigSet)
            }

            val emittedNodes = HashSet<ComponentNode>()
            val availableNodes = HashSet<ComponentNode>()
            for (configNode in allNodes) {
                if (configNode.prerequisites.isEmpty()) {
                    availableNodes += configNode
                }
            }

            // Removes ready nodes one at a time, and the pick among ready nodes follows HashSet
            // order. Example: if A requires a key of B, A is ready first, and B follows once A's
            // removal empties B's prerequisites.
            while (availableNodes.isNotEmpty()) {
                val availableNode = availableNodes.first()
                availableNodes -= availableNode
                emittedNodes += availableNode

                for (dependentNode in availableNode.dependents) {
                    dependentNode.prerequisites.remove(availableNode)
                    if (dependentNode.prerequisites.isEmpty()) {
                        availableNodes += dependentNode
                    }
                }
            }

            // Only the number of emitted nodes is compared with the input count. Nodes left with
            // both prerequisites and dependents are reported. If A and B each require a key of the
            // other, neither becomes ready, the count stays 0 against 2, and both are listed.
            if (emittedNodes.size != capacity) {
                val cyclicNodes = ArrayList<Component>()
                for (cyclicNode in allNodes) {
                    if (cyclicNode.prerequisites.isNotEmpty() && cyclicNode.dependents.isNotEmpty()) {
                        cyclicNodes.add(cyclicNode.component)
                    }
                }
                throw CycleException("Dependency cycle detected: ${cyclicNodes.toTypedArray().contentToString()}", 4)
            }
        }

        fun totalMonths(
            years: Int,
            months: Int,
        ): Int {
            // Multiplies in Long so the check can see results beyond Int range. For example,
            // 200,000,000 years gives 2,400,000,000 months, which is above Int.MAX_VALUE and
            // throws. Negative inputs are allowed: -1 years and 5 months gives -7.
            val total = years.toLong() * 12 + months
            if (Int.MIN_VALUE.toLong() > total || total > Int.MAX_VALUE.toLong()) {
                throw IllegalArgumentException(
                    "The total number of months in $years years and $months months overflows an Int",
                )
            }
            return total.toInt()
        }

        // Maps a zero-based index to its one-based code, falling back to the first code.
        fun codeForIndex(index: Int): Int {
            // An index from 0 to 5 returns the index plus 1, so 3 gives 4. Any other index,
            // including 6 or a negative one, returns 1.
            val codes = intArrayOf(1, 2, 3, 4, 5, 6)
            for (code in codes) {
                if (code - 1 == index) {
                    return code
                }
            }
            return 1
        }

        // Builds the null-reference message, appending any arguments that have no placeholder.
        fun formatNonNullMessage(vararg args: Any?): String {
            val template = "expected a non-null reference"
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>
            for (index in values.indices) {
                val value = values[index]
                values[index] =
                    if (value == null) {
                        "null"
                    } else {
                        try {
                            value.toString()
                        } catch (e: Exception) {
                            val objectId =
                                FormatUtil.concat(
                                    value.javaClass.name,
                                    "@",
                                    Integer.toHexString(System.identityHashCode(value)),
                                )
                            Logger.getLogger("com.google.common.base.Strings")
                                .logp(
                                    Level.WARNING,
                                    "com.google.common.base.Strings",
                                    "lenientToString",
                                    "Exception during lenientFormat for ".concat(objectId),
                                    e,
                                )
                            FormatUtil.concat("<", objectId, " threw ", e.javaClass.name, ">")
                        }
                    }
            }
            // 29 is the template's length, and 16 characters are reserved per argument. The
            // builder grows if that is not enough.
            val builder = StringBuilder(values.size * 16 + 29)
            var argIndex = 0
            var templateStart = 0
            // The template contains no %s, so the loop stops at once and every argument goes into
            // the bracket list below. ("a", null) gives expected a non-null reference [a, null],
            // and no arguments gives the bare template.
            while (argIndex < values.size) {
                val placeholder = template.indexOf("%s", templateStart)
                if (placeholder == -1) {
                    break
                }
                builder.append(template, templateStart, placeholder)
                builder.append(values[argIndex])
                argIndex++
                templateStart = placeholder + 2
            }
            builder.append(template, templateStart, template.length)
            if (argIndex < values.size) {
                builder.append(" [")
                builder.append(values[argIndex])
                for (i in argIndex + 1 until values.size) {
                    builder.append(", ")
                    builder.append(values[i])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        fun areEqual(
            first: Any?,
            second: Any?,
        ): Boolean {
            // Identity is checked first, so two nulls are equal. A null first argument against a
            // non-null second is unequal; otherwise first.equals(second) decides.
            if (first !== second) {
                return first != null && first.equals(second)
            }
            return true
        }
    }
}
