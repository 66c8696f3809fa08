/*
 * Packs several unrelated callbacks into one (Any?) -> Any? function: load holds the target object
 * and kind picks the branch that invoke runs. Each branch first casts load and the argument to the
 * types it expects, so a mismatched pairing fails at that cast before any side effect. Kinds 2, 6,
 * 8 and the fallback return a computed value, and the others return Unit.
 */
package app.tasks

import app.tasks.g_2
import aa.f0_2
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import b3.b0_2
import com.google.android.libraries.places.api.net.FetchPhotoResponse
import com.rtchagas.pingplacepicker.model.SearchResult
import app.coroutines.e1
import app.coroutines.k0_2
import app.coroutines.s0
import app.coroutines.v0_2
import java.io.File
import java.io.IOException
import logging.ScopeMessageLambda
import m3.r_2
import org.koin.androidx.scope.ScopeActivity
import x0.j0_2

/**
 * Reusable lambda
 */
class CallbackLambda(val load: Any?, val kind: Int) : (Any?) -> Any? {
    // Wraps a callback without parameters
    constructor(l: () -> Unit) : this((l), 4)

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // The IOException itself is not used. The cast only checks the argument's type before
            // k is set to true.
            0 ->{
                (p1 as IOException)
                (load as g_2).k = true
                Unit
            }
            1->{
                (p1 as Throwable)
                (load as f0_2).cancel(false)
                Unit
            }
            // Builds a new list with one element per search result, each made by cd.f_2.a from
            // load and that result. An empty result list gives an empty list.
            2->(p1 as SearchResult).results.map { cd.f_2.a(load as cd.f_2, it) }.toList()
            3->{
                (load as hf.a_2).a((p1 as FetchPhotoResponse).bitmap)
                Unit
            }
            // Kind 4 ignores the argument and runs the stored no-argument lambda.
            4->(load as ()->Unit).invoke()
            5->{
                // A null cause is allowed. Nothing is then passed to h.d, but j is still checked,
                // and its value is closed when j.a() is true.
                val cause = (p1 as Throwable?)
                (load  as k0_2).apply {
                    if(cause!=null) h.d(v0_2(cause))
                    if(j.a()) (j.getValue() as s0).close()
                }
                Unit
            }
            6->e1((load as ii.d).a, p1 as File)
            7->{
                val resource = p1 as hd.h_2
                val fragment = load as gd.b_2
                val mapImage = fragment.q!!.d as ImageView
                // Only the SUCCESS state shows the map image, after b0_2.a is called on the
                // container. Any other state hides the image with GONE, so it takes no layout
                // space.
                if (resource.a == hd.g_2.SUCCESS) {
                    b0_2.a(fragment.q!!.b as ConstraintLayout, null)
                    mapImage.visibility = View.VISIBLE
                    mapImage.setImageBitmap(resource.b as Bitmap)
                } else {
                    mapImage.visibility = View.GONE
                }
                Unit
            }
            8->{
                // Creates a Koin scope tied to the activity, with the id from r_2.w and the
                // qualifier from the activity's class. An undefined qualifier is added with a
                // warning, but an id already in the scope map throws jj.j_2, so running this twice
                // for one activity fails.
                val koin = p1 as pn.a_2
                val activity = load as ScopeActivity
                val scopeId = r_2.w(activity)
                val scopeQualifier = xn.c_2(activity.javaClass.kotlin)
                koin.c.j(un.a_2.DEBUG, ScopeMessageLambda(4, scopeId, scopeQualifier))
                val registry = koin.a
                val scopes = registry.c
                val registryKoin = registry.a
                val definitions = registry.b
                if (!definitions.contains(scopeQualifier)) {
                    registryKoin.c.g("Warning: Scope '$scopeQualifier' not defined. Creating it")
                    definitions.add(scopeQualifier)
                }
                if (scopes.containsKey(scopeId)) {
                    throw jj.j_2("Scope with id '$scopeId' is already created")
                }
                val newScope = zn.b_2(scopeQualifier, scopeId, false, registryKoin)
                // The new scope keeps the activity as f, and its e is passed with registry.d to
                // rf.d.K before the scope is stored under its id and returned.
                newScope.f = activity
                rf.d.K(newScope.e, arrayOf(registry.d))
                scopes.put(scopeId, newScope)
                newScope
            }
            else->{
                // Fallback for any other kind: the entry's view goes through j0_2.e, and that
                // result is passed with the views in load to rf.f_2.P, whose result is returned.
                val views = load as Collection<*>
                val entry = (p1 as Map.Entry<*, *>)
                val view = entry.value as View
                rf.f_2.P(views, j0_2.e(view))
            }
        }
    }
}
