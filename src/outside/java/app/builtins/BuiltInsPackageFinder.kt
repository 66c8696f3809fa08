/*
 * Given a module, looks up the package fragments under the package name held by
 * JvmBuiltInClassDescriptorFactory, keeps only BuiltInsPackageFragment instances and returns the
 * first of them.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.BuiltInsPackageFragment
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInClassDescriptorFactory
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor

import app.collections.CollectionsUtils

object BuiltInsPackageFinder : Function1<ModuleDescriptor, BuiltInsPackageFragment> {
    override operator fun invoke(module: ModuleDescriptor): BuiltInsPackageFragment {
        return CollectionsUtils.firstElement(
            module.d0(JvmBuiltInClassDescriptorFactory.f)
                .a0().mapNotNull { packageFragment ->
                    packageFragment as? BuiltInsPackageFragment
                })
    }
}
