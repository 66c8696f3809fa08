/*
 * Random-access list base that, like ReadOnlyList, passes false to AbstractProtoList.
 */
package app.message;

import java.util.RandomAccess;

public abstract class ReadOnlyListVariant extends AbstractProtoList implements RandomAccess {

	protected ReadOnlyListVariant() {
		super(false);
	}
}
