/*
 * Immutable value that keeps a Kotlin type marker, its Java type qualifiers by element type and a
 * type parameter marker together so they travel as one object.
 */
package kotlin.qualifiers;

import kotlin.reflect.jvm.internal.impl.load.java.JavaTypeQualifiersByElementType;
import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker;
import kotlin.reflect.jvm.internal.impl.types.model.TypeParameterMarker;

public final class QualifierContext {
	public final KotlinTypeMarker type;
	public final JavaTypeQualifiersByElementType qualifiers;
	public final TypeParameterMarker typeParameter;

	/**
	 * Stores the arguments without checks; any of them may be null.
	 */
	public QualifierContext(KotlinTypeMarker kotlinTypeMarker, JavaTypeQualifiersByElementType javaTypeQualifiersByElementType, TypeParameterMarker typeParameterMarker) {
		this.type = kotlinTypeMarker;
		this.qualifiers = javaTypeQualifiersByElementType;
		this.typeParameter = typeParameterMarker;
	}
}
