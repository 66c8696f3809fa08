/*
 * Forwards every file operation to delegate and changes three of them. k first creates any missing
 * parent directories, g returns a mutable copy of the listing after passing it through rf.c_2.H,
 * and i rebuilds the metadata when its d field is set.
 */
package app.tasks

import cn.g0_2
import cn.l_2
import cn.m
import cn.y_2

class DelegatingFileSystem(
    val delegate: m
) : m() {
    /**
     * The walk climbs from the parent until f reports true for a directory or c() returns null.
     * For a/b/c/f.txt where only a passes f, the deque ends as a/b, a/b/c, and both are created in
     * that order.
     */
    override fun k(file: y_2): g0_2 {
        val parent = file.c()
        if (parent != null) {
            // Create the missing parent directories, outermost first
            val missingDirectories = ArrayDeque<y_2>()
            var current: y_2? = parent
            while (current != null && !f(current)) {
                missingDirectories.addFirst(current)
                current = current.c()
            }
            for (directory in missingDirectories) {
                delegate.c(directory)
            }
        }
        return delegate.k(file)
    }

    override fun a(path: y_2) =
        delegate.a(path)

    override fun l(file: y_2) = delegate.l(file)

    override fun g(dir: y_2): List<y_2> =
        delegate.g(dir).toMutableList().also { rf.c_2.H(it) }

    override fun i(path: y_2): l_2? {
        val metadata = delegate.i(path) ?: return null
        // When d is null, the delegate's object is returned unchanged. Otherwise a new l_2 is
        // built from fields b to i, with d passed in third position.
        val symlinkTarget = metadata.d ?: return metadata
        return l_2(
            metadata.b,
            metadata.c,
            symlinkTarget,
            metadata.e,
            metadata.f,
            metadata.g,
            metadata.h,
            metadata.i
        )
    }

    override fun d(path: y_2) = delegate.d(path)

    override fun c(dir: y_2) = delegate.c(dir)

    override fun b(source: y_2, target: y_2) = delegate.b(source, target)

    override fun j(file: y_2) = delegate.j(file)

    override fun toString() = "${this::class.simpleName}($delegate)"
}
