// Stands in for the native H.264 decoder library (libH264Decoder): a Robolectric shadow of H264Codec
// that hands Annex-B frames on to jcodec and gives back RGB565 pixels.
package host;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

import com.syrevio.util.H264Codec;

@Implements(H264Codec.class)
public class ShadowH264Codec {
	private static H264Decoder decoder;
	private static byte[][] planes;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static synchronized int InitCodec(byte type) {
		decoder = new H264Decoder();
		planes = new byte[3][1920 * 1088];
		return 1;
	}

	/** Decodes one frame into bytRgbData as RGB565 (native order); iRet gets width and height. */
	@Implementation
	protected static synchronized int H264Decode(byte[] enc, byte[] rgb, int len, int[] iRet) {
		Picture yuv;
		try {
			yuv = decoder.decodeFrame(ByteBuffer.wrap(enc, 0, len), planes);
		} catch (RuntimeException e) {
			return -1;
		}
		if (yuv == null) {
			return 0;
		}
		Picture pic = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
		ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, pic);
		int w = yuv.getCroppedWidth(), h = yuv.getCroppedHeight();
		byte[] d = pic.getPlaneData(0);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = (y * pic.getWidth() + x) * 3;
				int p = ((d[i] + 128) >> 3) << 11 | ((d[i + 1] + 128) >> 2) << 5 | (d[i + 2] + 128) >> 3;
				rgb[(y * w + x) * 2] = (byte) p;
				rgb[(y * w + x) * 2 + 1] = (byte) (p >> 8);
			}
		}
		iRet[0] = w;
		iRet[1] = h;
		return 1;
	}

	@Implementation
	protected static synchronized void UninitCodec() {
		decoder = null;
		planes = null;
	}
}
