/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.dorrevio.zhongyuzhongyi.widget.TxVideo;

public interface PlayerEventListener {
}
