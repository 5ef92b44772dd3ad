// Stand-in for Tapjoy's action request (see Tapjoy.java); the stand-in service never makes one.
package com.tapjoy;

public interface TJActionRequest {
}
