/*
 * Static native methods implemented in the H264Decoder library, which the static block loads when
 * the class is first initialized.
 */
package com.syrevio.util;

public class H264Codec {
	public static native int InitCodec(byte byteCodecType);

	public static native int H264Decode(byte bytEncData[], byte bytRgbData[], int iInLen, int[] iRet);

	public static native void UninitCodec();

	static {
		System.loadLibrary("H264Decoder");
	}
}
