/*
 * Random-access list base that passes false to AbstractProtoList's constructor.
 */
package app.message;

import java.util.RandomAccess;

public abstract class ReadOnlyList extends AbstractProtoList implements RandomAccess {

	protected ReadOnlyList() {
		super(false);
	}
}
