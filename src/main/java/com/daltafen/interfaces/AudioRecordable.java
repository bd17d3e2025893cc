/*
 * An empty interface: implementing it requires no methods.
 */
package com.daltafen.interfaces;

public interface AudioRecordable {

}
