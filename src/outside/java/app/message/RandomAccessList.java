/*
 * Abstract random-access list base whose only constructor passes false to AbstractProtoList.
 */
package app.message;

import java.util.RandomAccess;

public abstract class RandomAccessList extends AbstractProtoList implements RandomAccess
{
    protected RandomAccessList()
    {
        super(false);
    }
}
