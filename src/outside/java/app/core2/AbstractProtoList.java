/*
 * Base for random-access proto lists, passing false to the parent constructor.
 */
package app.core2;

import java.util.RandomAccess;

public abstract class AbstractProtoList extends BaseProtoList
        implements RandomAccess, ProtoList {

  protected AbstractProtoList() {
    super(false);
  }
}
