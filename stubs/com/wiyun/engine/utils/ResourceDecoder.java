// Stand-in for the 2D engine: decodes resource bytes. The Director keeps the decoder it is given
// and applies none.
package com.wiyun.engine.utils;

public interface ResourceDecoder {
    byte[] decode(byte[] data);
}
