/*
 * An empty marker interface that declares no methods; CloseActivityReceiver keeps a field of this
 * type.
 */
package com.bralavo.receiver;

public interface CloseListener
{

}
