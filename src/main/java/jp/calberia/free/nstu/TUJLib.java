/*
 * Static helpers that read text assets into lines and fields, pack three 16-bit vector components
 * into a long, build line quads and segment intersections, and format numbers and dates. Text
 * flows from readResource through splitCRLF (line ends from scanCRLF) and splitTSV (field ends
 * from scanTSV), then to the toString, toInt and toSByte conversions. Vectors are packed by toLong
 * and unpacked by getVectorX/Y/Z, toShortArray and setShortBuffer. s_activity must be set before
 * the scratchpad file methods run, and splitDT reuses one lazily created Calendar and one shared
 * result array.
 */
package jp.calberia.free.nstu;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.Calendar;
import java.util.TimeZone;

/* 各種ユーティリティなど
 *
 */

public class TUJLib {

  /**
   * Used by the scratchpad file methods, which call it without a null check, so it must be
   * assigned first.
   */
  public static Activity s_activity;

	/* =======================================================
	 * 配列計算・変換
	 * ======================================================= */
	public static byte[] arraycopy(byte[] src) {
		return arraycopy(src, src.length);
	}
	public static byte[] arraycopy(byte[] src, int length) {
		return arraycopy(src, new byte[length]);
	}
	public static byte[] arraycopy(byte[] src, byte[] dst) {
		return arraycopy(src, 0, dst, 0);
	}
	/**
	 * Copies only as many elements as fit in both arrays from the given offsets: for a src of
	 * length 10 from 2 and a dst of length 5 from 1, that is min(8, 4) = 4 elements.
	 */
	public static byte[] arraycopy(byte[] src, int src_p, byte[] dst, int dst_p) {
		System.arraycopy(src, src_p, dst, dst_p, (src.length-src_p < dst.length-dst_p) ? src.length-src_p : dst.length-dst_p);
		return dst;
	}
	public static byte[] arraycopy(byte[] src, int src_p, byte[] dst, int dst_p, int length) {
		// With no dst, allocates length+dst_p so the copy fits, leaving the first dst_p slots
		// zero; splitCRLF relies on this with dst_p 0 to get an array of exactly one line.
		if (dst == null) {
			dst = new byte[length+dst_p];
		}
		System.arraycopy(src, src_p, dst, dst_p, length);
		return dst;
	}
	public static int[] arraycopy(int[] src) {
		return arraycopy(src, src.length);
	}
	public static int[] arraycopy(int[] src, int length) {
		return arraycopy(src, new int[length]);
	}
	public static int[] arraycopy(int[] src, int[] dst) {
		return arraycopy(src, 0, dst, 0);
	}
	public static int[] arraycopy(int[] src, int src_p, int[] dst, int dst_p) {
    System.arraycopy(src, src_p, dst, dst_p, (src.length-src_p < dst.length-dst_p) ? src.length-src_p : dst.length-dst_p);
    return dst;
	}
  public static int[] arraycopy(float[] src, int src_position, int[] dst, int dst_position, int length) {
    for ( ; length>0; --length) {
      // The cast truncates toward zero, so 2.9f becomes 2 and -2.9f becomes -2.
      dst[dst_position++] = (int)src[src_position++];
    }
    return dst;
  }
	/**
	 * Always returns a new array one longer than a, with v last; a null a gives a one-element
	 * array.
	 */
	public static int[] arrayadd(int[] a, int v) {
		int s = 1;
		if (a!=null) {s += a.length;}
		int[] r = arrayresize(a, s);
		r[s-1] = v;
	    return r;
	} 
	public static int[] arrayadd(int[] a, int[] b) {
		int[] r;
		// When one argument is null the other is returned as is, not copied, so later writes to
		// the result also reach that array.
		if (a==null) {
			r = (b==null) ? null : b;
		} else if (b==null) {
			r = a;
		} else {
			r = arrayresize(a, a.length+b.length);
			System.arraycopy(b, 0, r, a.length, b.length);
		}
	    return r;
	}
	public static int[] arrayadd(int[] a, int[] b, int idx, int len) {
		int[] r;
		if (a==null) {
			// With a null a, the result is a new array of length len filled from b starting at
			// idx.
			r = (b==null) ? null : arrayresize_idx(b, idx, len);
		} else if (b==null) {
			r = a;
		} else {
			r = arrayresize(a, a.length+len);
			System.arraycopy(b, idx, r, a.length, len);
		}
	    return r;
	} 
	public static float[] arrayadd(float[] a, float v) {
		int s = 1;
		if (a!=null) {s += a.length;}
		float[] r = arrayresize(a, s);
		r[s-1] = v;
	    return r;
	} 
	public static float[] arrayadd(float[] a, float[] b) {
		float[] r;
		if (a==null) {
			r = (b==null) ? null : b;
		} else if (b==null) {
			r = a;
		} else {
			r = arrayresize(a, a.length+b.length);
			System.arraycopy(b, 0, r, a.length, b.length);
		}
	    return r;
	}
	public static float[] arrayadd(float[] a, float[] b, int idx, int len) {
		float[] r;
		if (a==null) {
			r = (b==null) ? null : arrayresize_idx(b, idx, len);
		} else if (b==null) {
			r = a;
		} else {
			r = arrayresize(a, a.length+len);
			System.arraycopy(b, idx, r, a.length, len);
		}
	    return r;
	}
	public static int[] arrayadd(int[] a, float[] b) {
		int[] r;
		if (b==null) {
			r = a;
		} else {
			// A null a counts as empty, so the result holds b's values truncated to ints.
			if (a==null) {
				a = new int[0];
			}
			r = arrayresize(a, a.length+b.length);
			r = TUJLib.arraycopy(b, 0, r, a.length, b.length);
		}
	    return r;
	}
	static int[] arrayadd(int[] a, float[] b, int idx, int len) {
		int[] r;
		if (b==null) {
			r = a;
		} else {
			if (a==null) {
				a = new int[0];
			}
			r = arrayresize(a, a.length+len);
			TUJLib.arraycopy(b, idx, r, a.length, len);
		}
	    return r;
	}
	public static byte[] arrayadd(byte[] a, byte v) {
		int s = 1;
		if (a!=null) {s += a.length;}
		byte[] r = arrayresize(a, s);
		r[s-1] = v;
	    return r;
	} 
	public static void arrayfill(byte[] a, byte v) {
		for (int i=a.length-1; i>=0; --i) {a[i] = v;}
	}
	/**
	 * Grows or shrinks to length, keeping the leading elements; new slots are zero, and a null src
	 * gives an all-zero array.
	 */
	public static byte[] arrayresize(byte[] src, int length) {
		byte[] r = new byte[length];
		if (src != null) {
			System.arraycopy(src, 0, r, 0, (length < src.length) ? length : src.length);
		}
	    return r;
	} 
	public static short[] arrayresize(short[] src, int length) {
    short[] r = new short[length];
    if (src != null) {
      System.arraycopy(src, 0, r, 0, (length < src.length) ? length : src.length);
    }
    return r;
	}
	public static int[] arrayresize(int[] src, int length) {
		int[] r = new int[length];
		if (src != null) {
			System.arraycopy(src, 0, r, 0, (length < src.length) ? length : src.length);
		}
	    return r;
	} 
	public static float[] arrayresize(float[] src, int length) {
		float[] r = new float[length];
		if (src != null) {
			System.arraycopy(src, 0, r, 0, (length < src.length) ? length : src.length);
		}
	    return r;
	}
	public static float[] arrayresize_idx(float[] src, int idx, int length) {
		float[] r = new float[length];
		if (src != null) {
			System.arraycopy(src, idx, r, 0, (length < src.length) ? length : src.length);
		}
	    return r;
	}
	public static int[] arrayresize_idx(int[] src, int idx, int length) {
		int[] r = new int[length];
		if (src != null) {
			System.arraycopy(src, idx, r, 0, (length < src.length) ? length : src.length);
		}
    return r;
	}
	/* =======================================================
	 * ベクター計算
	 * ======================================================= */
	public static long addVector(long v0, long v1) {
		// Components are added one by one and repacked by toLong, so each sum keeps only its low
		// 16 bits.
		return addVector(
				getVectorX(v0), getVectorY(v0), getVectorZ(v0),
				getVectorX(v1), getVectorY(v1), getVectorZ(v1));
	}
	public static long addVector(int x0, int y0, int z0, int x1, int y1, int z1) {
		return toLong(x0+x1, y0+y1, z0+z1);
	}
	/* =======================================================
   * バッファ操作
   * ======================================================= */
	public static FloatBuffer copyFloatBuffer(FloatBuffer src, FloatBuffer dst, int length) {
		// Uses relative get and put, so both buffers' positions move forward by length.
		for ( ; length>0; --length) {
			dst.put(src.get());
		}
		return dst;
	}
	/* =======================================================
	 * バイト列
	 * ======================================================= */
	public static int countSByte(byte[][] sbj) {
		// Sums the row lengths; every row must be non-null.
		int r = 0;
		for (int i=sbj.length-1; i>=0; --i) {
			r += sbj[i].length;
		}
		return r;
	}
	/* =======================================================
	 * その他計算
	 * ======================================================= */
	public static long crossVector(long v0, long v1) {
		return crossVector(
				getVectorX(v0), getVectorY(v0), getVectorZ(v0),
				getVectorX(v1), getVectorY(v1), getVectorZ(v1));
	}
	public static long crossVector(int x0, int y0, int z0, int x1, int y1, int z1) {
		// Cross product of the unpacked components, e.g. (1,0,0) x (0,1,0) = (0,0,1); each result
		// is cut to 16 bits by toLong.
		return toLong((y0*z1-z0*y1), (z0*x1-x0*z1), (x0*y1-y0*x1));
	}
	/* =======================================================
	 * 角度計算
	 * ======================================================= */
	static float diffAngle(float a, float b) {
		// Takes the smaller of the plain difference and the difference after adding 360 to the
		// smaller angle: for 10 and 350, r1 is 340 and r2 is 20, so 20 is returned.
		float r1 = Math.abs(a-b);
		if (a < b) {
			a += 360f;
		} else {
			b += 360f;
		}
		float r2 = Math.abs(a-b);
		return (r1 < r2) ? r1 : r2;
	}
	public static byte[] getBytes(String s) {
		byte[] bs = null;
		// Encodes as Shift_JIS; returns null if that charset is missing.
		try {bs = s.getBytes("SJIS");} catch (UnsupportedEncodingException e) {}
		return bs;
	}
	public static int getSign(int n) {
		return (n > 0) ? 1 : ((n < 0) ? -1 : 0);
	}
	/* =======================================================
	 * ベクター操作
	 * ======================================================= */
  static public short getVectorX(long v) {
    // The cast makes the 16-bit field signed, so a field of 0xffff reads back as -1.
    return (short)(0xffff & v);
	}
	static public short getVectorY(long v) {
		return (short)(0xffff & (v>>16));
	}
	static public short getVectorZ(long v) {
		return (short)(0xffff & (v>>32));
	}
	/* =======================================================
	 * ジャグ配列
	 * ======================================================= */
	static int[][] jagadd(int[][] a, int[][] b) {
		// Like the array arrayadd: a null side yields the other argument itself, otherwise a new
		// outer array with deep copies of both sides' rows.
		int[][] r;
		if (a==null) {
			r = (b==null) ? null : b;
		} else if (b==null) {
			r = a;
		} else {
			r = jagresize(a, a.length+b.length);
			jagcopy(b, 0, r, a.length, b.length);
		}
	    return r;
	}
	public static float[][] jagadd(float[][] a, float[][] b) {
		float[][] r;
		if (a==null) {
			r = (b==null) ? null : b;
		} else if (b==null) {
			r = a;
		} else {
			r = jagresize(a, a.length+b.length);
			jagcopy(b, 0, r, a.length, b.length);
		}
	    return r;
	}
	static void jagcopy(int[][] src, int src_position, int[][] dst, int dst_position, int len) {
		// Walks from the last row to the first, giving each target row a fresh copy; null source
		// rows are skipped and leave the target row untouched.
		for ( ; len>0; --len) {
			if (src[len-1+src_position] == null) {
				continue;
			}
			int size = src[len-1+src_position].length;
			dst[len-1+dst_position] = new int[size];
			System.arraycopy(src[len-1+src_position], 0, dst[len-1+dst_position], 0, size);
		}
	}
	static void jagcopy(float[][] src, int src_position, float[][] dst, int dst_position, int len) {
		for ( ; len>0; --len) {
			if (src[len-1+src_position] == null) {
				continue;
			}
			int size = src[len-1+src_position].length;
			dst[len-1+dst_position] = new float[size];
			System.arraycopy(src[len-1+src_position], 0, dst[len-1+dst_position], 0, size);
		}
	}
	static int[][] jagresize(int[][] src, int length) {
		// Rows past src's length stay null; kept rows are deep copies.
		int[][] r =  new int[length][];
		if (src!=null) {
			jagcopy(src, 0, r, 0, (length < src.length) ? length : src.length);
		}
		return r;
	}
	public static float[][] jagresize(float[][] src, int length) {
		float[][] r =  new float[length][];
		if (src!=null) {
			jagcopy(src, 0, r, 0, (length < src.length) ? length : src.length);
		}
		return r;
	}
	public static int[] JagToAry(int[][] src, int length) {
		int[] r = null;
		// Concatenates, in order, the rows whose length equals length; returns null when none
		// match, and if exactly one matches that row itself is returned. Every row must be
		// non-null.
		for (int i=0; i<src.length; ++i) {
			if (src[i].length==length) {
				r = arrayadd(r, src[i]);
			}
		}
		return r;
	}
	public static float[] JagToAry(float[][] src, int length) {
		float[] r = null;
		for (int i=0; i<src.length; ++i) {
			if (src[i].length==length) {
				r = arrayadd(r, src[i]);
			}
		}
		return r;
	}
	/* =======================================================
	 * 数値
	 * ======================================================= */
	public static ShortBuffer getShortBuffer(short[] sa) {
		ShortBuffer r = getShortBuffer(sa.length);
		r.put(sa);
		// Rewinds after filling so readers start at the first element.
		r.position(0);
		return r;
	}
	public static ShortBuffer getShortBuffer(int length) {
		// A direct buffer in native byte order, two bytes per short; positions start at 0.
		ByteBuffer bb = ByteBuffer.allocateDirect(length*2);
		bb.order(ByteOrder.nativeOrder());
		return bb.asShortBuffer();
	}
	public static FloatBuffer getFloatBuffer(float[] fa) {
		FloatBuffer r = getFloatBuffer(fa.length);
		r.put(fa);
		r.position(0);
		return r;
	}
	public static FloatBuffer getFloatBuffer(int length) {
		ByteBuffer bb = ByteBuffer.allocateDirect(length*4); 
		bb.order(ByteOrder.nativeOrder());
		return bb.asFloatBuffer();
	}
	public static int[] getPolygon_LineD(float y0, float x0, float y1, float x1, float d) {
		// Parameters come y first; returns null when the endpoints coincide. fw and fv are half
		// the width d scaled by the direction, and each start value is rounded up when fractional,
		// with ay and ax carrying that adjustment to the second endpoint too.
		int[] r = new int[8];
		float v = x1-x0;
		float w = y1-y0;
		float l = (float)Math.sqrt((v)*(v)+(w)*(w));
		if (l==0) {
			r = null;
		} else {
			float fw = v*d/l/2f;
			float fv = w*d/l/2f;
			int ay=0, ax=0;
			w = (int)(y0-fw);
			if (w != y0-fw) {ay++;}
			w = (int)(x0-fv);
			if (w != x0-fv) {ax++;}
			r[0] = (int)(y0-fw+ay);
			r[2] = (int)(r[0]+2f*fw+0.5f);
			r[3] = (int)(x0-fv+ax);
			r[1] = (int)(r[3]+2f*fv+0.5f);
			r[6] = (int)(y1-fw+ay);
			r[4] = (int)(r[6]+2f*fw+0.5f);
			r[5] = (int)(x1-fv+ax);
			r[7] = (int)(r[5]+2f*fv+0.5f);
		}
		return r;
	}
  public static float[] getPolygon_LineD(float[] buf, float x0, float y0, float x1, float y1, float d) {
		// Fills four x,y pairs around the segment, d wide and in order around the outline: for
		// (0,0) to (10,0) with d 2, fv is 0 and fw is 1, giving (0,-1), (0,1), (10,1), (10,-1).
		// Returns null when the endpoints coincide.
		float l = (float)Math.sqrt((x1-x0)*(x1-x0)+(y1-y0)*(y1-y0));
		if (l==0) {
			buf = null;
		} else {
			float fv = (y1-y0)*d/l/2f;
			float fw = (x1-x0)*d/l/2f;
			buf[1] = y0-fw;
			buf[3] = buf[1]+2*fw;
			buf[2] = x0-fv;
			buf[0] = buf[2]+2*fv;
			buf[7] = y1-fw;
			buf[5] = buf[7]+2*fw;
			buf[4] = x1-fv;
			buf[6] = buf[4]+2*fv;
		}
		return buf;
	}
  public static FloatBuffer getPolygon_LineD(FloatBuffer fb, float x0, float y0, float x1, float y1, float d) {
    // Absolute puts leave the buffer's position unchanged; the pairs come in zig-zag order, so the
    // horizontal example gives (0,1), (0,-1), (10,1), (10,-1).
    float l = (float)Math.sqrt((x1-x0)*(x1-x0)+(y1-y0)*(y1-y0));
    if (l==0) {
      fb = null;
    } else {
      float fw = (x1-x0)*d/l/2f;
      float fv = (y1-y0)*d/l/2f;
      fb.put(0, x0-fv);
      fb.put(2, fb.get(0)+2*fv);
      fb.put(3, y0-fw);
      fb.put(1, fb.get(3)+2*fw);
      fb.put(4, x1-fv);
      fb.put(6, fb.get(4)+2*fv);
      fb.put(7, y1-fw);
      fb.put(5, fb.get(7)+2*fw);
    }
    return fb;
  }
	public static DoubleBuffer getCrossOfSegment(DoubleBuffer db, boolean vertex, float fx0, float fy0, float tx0, float ty0, float fx1, float fy1, float tx1, float ty1) {
		// The two line equations go into slots 3-5 and 6-8, and the intersection result into 0-2,
		// so the buffer needs at least nine elements.
		db.position(3);
		getLineEquation_point(db, fx0, fy0, tx0, ty0);
		getLineEquation_point(db, fx1, fy1, tx1, ty1);
		if (getPointOfIntersection(db) == null) {
			//無限直線同士の交点が存在しない
			db = null;
		} else {
			// Slot 0 holds the determinant and slots 1 and 2 the scaled coordinates. For
			// (0,0)-(2,2) against (0,2)-(2,0) they are 8, 8 and 8, giving the point (1,1).
			float x = (float)(db.get(1)/db.get(0));
			float y = (float)(db.get(2)/db.get(0));
			// A product of the two endpoint offsets above zero means both endpoints lie on the
			// same side, so the point lies outside that segment's span on that axis.
			if      ((fx0-x)*(tx0-x)>0) {db = null;} //x座標が無限直線0の外
			else if ((fy0-y)*(ty0-y)>0) {db = null;} //y座標が無限直線0の外
			else if ((fx1-x)*(tx1-x)>0) {db = null;} //x座標が無限直線1の外
			else if ((fy1-y)*(ty1-y)>0) {db = null;} //y座標が無限直線1の外
			else if (!vertex) {//端点含まないときの処理
				if (x==fx0&&y==fy0) {db = null;} //端点0と交差
				else if(x==fx1&&y==fy1) {db = null;} //端点1と交差
				else if(x==tx0&&y==ty0) {db = null;} //端点0と交差
				else if(x==tx1&&y==ty1) {db = null;} //端点1と交差
			}
		}
		return db;
	}
	public static DoubleBuffer getLineEquation_point(DoubleBuffer db, float x0, float y0, float x1, float y1) {
		// Coefficients A, B, C with A*x + B*y + C = 0 through both points; the signs are flipped
		// so A is never negative. The three relative puts advance the position by 3.
		double x = y0-y1;
		double y = x1-x0;
		double a = (double)x0*y1-(double)y0*x1;
		if (x<0) {x=-x;y=-y;a=-a;}
		db.put(x);db.put(y);db.put(a);
		return db;
	}
	public static DoubleBuffer getLineEquation_slant(DoubleBuffer db, float x, float y, float v, float w) {
		// Line through (x,y) with direction (v,w): w*x - v*y + (v*y - w*x) = 0; unlike the
		// two-point form, no sign is adjusted.
		db.put(w);db.put(-v);db.put(v*y-w*x);
		return db;
	}
	public static DoubleBuffer getPointOfIntersection(DoubleBuffer db) {
		// Solves the two equations by Cramer's rule: slot 0 gets A0*B1 - B0*A1, and slots 1 and 2
		// the numerators of x and y. A zero determinant means parallel lines and gives null.
		db.position(0);
		db.put(db.get(3)*db.get(7)-db.get(4)*db.get(6));
		db.put(db.get(4)*db.get(8)-db.get(5)*db.get(7));
		db.put(db.get(5)*db.get(6)-db.get(3)*db.get(8));
		return (db.get(0) == 0) ? null : db;
	}
	/* =======================================================
	 * ファイル操作
	 * ======================================================= */
	public static DataInputStream openDataInputStreamScratchPad(int pos) throws IOException {
		return new DataInputStream(openFileInputStreamScratchPad(pos));
	}
  public static FileInputStream openFileInputStreamScratchPad(int pos) throws FileNotFoundException {
    // Reads the app-private file named "scratchpad_" plus pos plus ".bin".
    return s_activity.openFileInput("scratchpad_"+pos+".bin");
  }
	public static DataOutputStream openDataOutputStreamScratchPad(int pos) throws IOException {
		return new DataOutputStream(openFileOutputStreamScratchPad(pos));
	}
  public static FileOutputStream openFileOutputStreamScratchPad(int pos) throws FileNotFoundException {
    // Mode 0 is Context.MODE_PRIVATE, which replaces the file's contents.
    return s_activity.openFileOutput("scratchpad_"+pos+".bin", 0);
  }
	/* =======================================================
	 * リソース制御
	 * ======================================================= */
	public static byte[][] readResourceSByteJag(String fname) throws IOException {
		// Each line is split into tab fields, and each field is parsed by toInt and cast to a
		// byte.
		return toSByteJag(readResourceCRLF(fname));
	}
	public static String[] readResourceStringAry(String fname) throws IOException {
		// Each whole line becomes one String; the lines are not split into fields.
		return toStringAry(readResourceCRLF(fname));
	}
	public static String[][] readResourceStringJag(String fname) throws IOException {
		return toStringJag(readResourceCRLF(fname));
	}
	/* =======================================================
	 * スキャン
	 * ======================================================= */
	static int[] scanCRLF(byte[] sba) {
		boolean t = false;
		// Records the index of each line's terminator, with a CRLF pair counted once at its '\r'.
		// The scratch array has room for 4096 entries.
		int[] r = new int[4096];
		int l = 0;
		int i = 0;
		for (i=0; i<sba.length; ++i) {
			// Scanning stops at the first '\032' byte, so anything after it is ignored.
			if (sba[i] == (byte)'\032') {break;}
			if (sba[i] == (byte)'\r') {
				r[l++] = i;
				t = false;
				if ((i+1 < sba.length) && (sba[i+1] == (byte)'\n')) {
					i++;
				}
			} else if (sba[i] == (byte)'\n') {
				r[l++] = i;
				t = false;
			} else {
				t = true;
			}
		}
		// A last line without a terminator ends at i, which is either the array length or the
		// '\032' index. For "ab\r\ncd" the result is {2, 6}.
		if (t) {l++;
			r[l-1] = i;
		}
		return arrayresize(r, l);
	}
	static int[] scanTSV(byte[] sba) {
		boolean t = false;
		int[] r = new int[4096];
		int l = 0;
		int i = 0;
		for (i=0; i<sba.length; ++i) {
			// toUnsigned keeps bytes at or above 128, such as Shift_JIS lead bytes, out of the
			// separator set, so only bytes below 32 split fields and a run of them counts as one
			// break. For "1\t\t2" the result is {1, 4}.
			if (toUnsigned(sba[i]) < (byte)' ') {
				r[l++] = i;
				t = false;
				while ((i+1 < sba.length) && (toUnsigned(sba[i+1]) < (byte)' ')) {
					i++;
				}
			} else {
				t = true;
			}
		}
		if (t) {l++;
			r[l-1] = i;
		}
		return arrayresize(r, l);
	}
  static Calendar s_calendar;
	static public Calendar getCalendar() {
    if (s_calendar == null) {
      // One Calendar is created on first use and shared by all later callers.
      s_calendar = Calendar.getInstance();
    }
    return s_calendar;
  }
	/* =======================================================
	 * 日付・時刻
	 * ======================================================= */
	static int[] s_r_splitDT = new int[7];
	/**
	 * Returns the shared array s_r_splitDT, overwritten by each call, so callers must copy the
	 * values they keep.
	 */
	static public int[] splitDT(long dt, int fr) {
	  Calendar ca = getCalendar();
		// dt counts units of 1/fr second; with fr 60, a dt of 120 gives 2000 ms.
		long t = 1000 * dt / fr;
		// Subtracting the raw offset before reading local fields makes them match the UTC fields
		// of t when no daylight saving applies.
		ca.setTimeInMillis(t - TimeZone.getDefault().getRawOffset());
		// Year 1970 becomes 1, and the month becomes 1-12.
		s_r_splitDT[0] = ca.get(Calendar.YEAR)-1969;
		s_r_splitDT[1] = ca.get(Calendar.MONTH)+1;
		s_r_splitDT[2] = ca.get(Calendar.DAY_OF_MONTH);
		s_r_splitDT[3] = ca.get(Calendar.HOUR_OF_DAY);
		s_r_splitDT[4] = ca.get(Calendar.MINUTE);
		s_r_splitDT[5] = ca.get(Calendar.SECOND);
		s_r_splitDT[6] = ca.get(Calendar.MILLISECOND);
		return s_r_splitDT;
	}
	static public int[] splitDT(long dt, int fr, int div) {
		int[] r = splitDT(dt, fr);
		// Scales only the milliseconds: div 10 turns 987 into 98.
		r[6] /= div;
		return r;
	}
	static public char[] setInteger(char[] str, int v) {
		int i;
		// Writes digits right-aligned from the end and stops once v reaches 0, leaving earlier
		// chars untouched; 42 into four spaces gives "  42", and 0 writes nothing.
		for (i=str.length-1; (i>=0) && (v!=0); v/=10, --i) {
			str[i] = (char)((v%10)+48);
		}
		return str;
	}
	static public char[] setInteger(char[] str, int v, char z, int len, int idx) {
		int i;
		boolean m = (v < 0);
		v = Math.abs(v);
		// Fills at most len chars leftward from idx; position idx always gets a digit, then the
		// first free slot gets '-' for a negative value and the rest get z. v -7 with z ' ', len 4
		// and idx 3 gives "  -7".
		for (i=idx; (i>=0) && (len>0); --i, --len) {
			if ((v==0) && (i!=idx)) {
				if (m) {m = false;
					str[i] = '-';
				} else {
					str[i] = z;
				}
			} else {
				str[i] = (char)((v%10)+48);
				v/=10;
			}
		}
		return str;
	}
	static public char[] setNumber(char[] str, long v, int len) {
		boolean m = false;
		int i, k;
		if (v < 0) {m = true;
			v = -v;
		}
		// Digits go right to left with a comma at every fourth position (k 3, 7, 11...). 1234567
		// into ten chars with len 10 gives " 1,234,567", and 0 gives a single "0" at the end.
		for (i=str.length-1, k = 0; i>=0; --i, ++k, --len) {
			if ((k > 0) && (k % 4) == 3) {
				str[i] = ',';
			} else {
				str[i] = (char)('0' + (v%10));
				if ((v/=10) == 0) {i--; break;}
			}
		};
		if (m && i>=0) {str[i--] = '-';}
		while ((len-- > 0) && (i >= 0)) {
			str[i--] = ' ';
		}
		return str;
	}
	public static long toLong(int v0, int v1, int v2) {
		// Packs the low 16 bits of each value, v0 in bits 0-15, v1 in 16-31 and v2 in 32-47, so
		// toLong(1,2,3) is 0x300020001.
		long r = v2 & 0xffff; r <<= 16;
		r = (r | (v1 & 0xffff)) << 16;
		r = r | (v0 & 0xffff);
		return r;
	}
	public static void toShortArray(short[] sa, int idx, long v) {
		// Unpacks the same layout into three consecutive shorts starting at idx.
		sa[idx + 0] = (short)(v & 0xffff);
		sa[idx + 1] = (short)(v >> 16 & 0xffff);
		sa[idx + 2] = (short)(v >> 32 & 0xffff);
	}
	public static void setShortBuffer(ShortBuffer sb, int idx, long v) {
		sb.put(idx + 0, (short)(v & 0xffff));
		sb.put(idx + 1, (short)(v >> 16 & 0xffff));
		sb.put(idx + 2, (short)(v >> 32 & 0xffff));
	}
	public static byte[][] splitCRLF(byte[] sba) {
		int[] ia = scanCRLF(sba);
		int size = ia.length;
		int i, a;
		byte[][] r = new byte[size][];
		for (a=0, i=0; i<size; ++i) {
			// Each line runs from a up to its terminator index, excluding the terminator.
			r[i] = arraycopy(sba, a, r[i], 0, ia[i] - a);
			a = ia[i]+1;
			// After a CRLF the next line starts past the '\n' too: for "ab\r\ncd", a moves from 3
			// to 4.
			if ((a < sba.length) && (sba[a-1]==(byte)'\r') && (sba[a]==(byte)'\n')) {
				a++;
			}
		}
		return r;
	}
	public static byte[][] splitTSV(byte[] sba) {
		int[] ia = scanTSV(sba);
		int size = ia.length;
		int i, a;
		byte[][] r = new byte[size][];
		for (a=0, i=0; i<size; ++i) {
			r[i] = arraycopy(sba, a, r[i], 0, ia[i] - a);
			a = ia[i]+1;
			// Skips the whole run of control bytes so that the next field starts at the next
			// printable byte.
			while ((a < sba.length) && (toUnsigned(sba[a]) < (byte)' ')) {
				a++;
			}
		}
		return r;
	}
	public static String IntToString(int n, int p, String c) {
		String r = "";
		// Pads on the left with c until the digit count from getKeta reaches p, reserving one
		// place for '-': 42 with p 5 and c " " gives "   42".
		if (n<0) {p--;}
		for (int i=getKeta(n); i<p; ++i) {
			r = r + c;
		}
		r = r + n;
		return r;
	}
	public static String IntToStringZ(int n, int p, String c) {
		String r = "";
		if (n<0) {p--;}
		int k = getKeta(n);
		for (int i=k; i<p; ++i) {
			r = r + c;
		}
		// The padding comes first, then a full-width minus and full-width digits, most significant
		// first: 42 with p 4 and c " " gives "  ４２".
		if (n<0) {r = r + "−"; n = -n;}
		for (int i=getKeta(n)-1; i>=0; --i) {
			r = r + NumToZen(getNumKeta(n, i));
		}
		return r;
	}
	public static String NumToZen(int n) {
		// Any value outside 0-8, including negatives, maps to full-width nine.
		switch (n) {
		case 0: return "０";
		case 1: return "１";
		case 2: return "２";
		case 3: return "３";
		case 4: return "４";
		case 5: return "５";
		case 6: return "６";
		case 7: return "７";
		case 8: return "８";
		default: return "９";
		}
	}
	public static int getNumKeta(int n, int k) {
		// Returns digit k counted from the right, k 0 being the ones: 1234 with k 2 gives 2.
		for (int i=0; i<k; ++i) {n /= 10;}
		n %= 10;
		return n;
	}
	static int getKeta(long n) {
		if (n < 0) n = -n;
		// Counts the digits of the absolute value, with 0 counting as one and the count capped at
		// 12.
		return (n < 10) 					? 1 
				: (n < 100) 			? 2
				: (n < 1000) 			? 3
				: (n < 10000) 		? 4
				: (n < 100000) 		? 5
				: (n < 1000000) 	? 6
				: (n < 10000000) 	? 7
				: (n < 100000000) ? 8
				: (n < 1000000000) ? 9
				: (n < 10000000000L) ? 10
				: (n < 100000000000L) ? 11
				: 12;
		
	}
	public static DataInputStream openScratchpadDataInputStream(int pos) {
		DataInputStream r = null;
		try {
			// An IOException is swallowed and gives null.
			r = s_openScratchpadDIS(pos);
		} catch (IOException e) {}
		return r;
	}
	/* =======================================================
	 * リソース制御
	 * ======================================================= */
	public static byte[] readResource(String name) throws IOException {
		// Reads the whole asset into one array, then closes the stream.
		InputStream is = s_openResourceIS(name);
		byte[] r = readInputStream(is);
		is.close();
		return r;
	}
	public static byte[][] readResourceCRLF(String name) throws IOException {
		byte[] sba = readResource(name);
		return splitCRLF(sba);
	}
	/* =======================================================
	 * バイト列操作
	 * ======================================================= */
	public static short uns(byte sb) {
		// Adding twice the sign bit maps -1 to 256 - 1 = 255 and leaves 5 unchanged.
		return (short)((sb & 0x80)*2 + sb);
	}
	/* =======================================================
	 * 特殊変換
	 * ======================================================= */
	public static char[] toCharArray(String s) {
		return (s==null) ? null : s.toCharArray();
	}
	public static char[] toCharArray(byte[] sba) {
		return toCharArray(toString(sba));
	}
	public static float toFloat(String str) {
		return Float.parseFloat(str.trim());
	}
	public static int toInt(String str) {
		String s = str.trim();
		// A leading "0x" selects base 16, so "0x1F" gives 31; any other text is parsed as decimal.
		if (s.indexOf("0x")==0) {
			return Integer.parseInt(s.substring(2), 16);
		} else {
			return Integer.parseInt(s);
		}
	}
	public static int toInt(char[] ca) {
		return TUJLib.toInt(new String(ca));
	}
	public static int toInt(byte[] ca) {
		return TUJLib.toInt(TUJLib.toString(ca));
	}
	/**
	 * The int is cut to its low 8 bits, so 200 becomes -56.
	 */
	public static byte toSByte(byte[] sba) {return (byte)toInt(sba);}
	public static String toString(byte[] sba) {
		String s = null;
		try {
			s = new String(sba, "SJIS");
		} catch (UnsupportedEncodingException e) {}
		return s;
	}
	public static String toString(byte[] sba, int off, int len) {
		String s = null;
		try {
			s = new String(sba, off, len, "SJIS");
		} catch (UnsupportedEncodingException e) {}
		return s;
	}
	public static String toString(char[] ca, int count, int size) {
		return new String(ca);
	}
	public static byte[] toSByteAry(byte[][] sbj) {
		int size = sbj.length;
		int i;
		byte[] r = new byte[size];
		for (i=0; i<size; ++i) {
			r[i] = toSByte(sbj[i]);
		}
		return r;
	}
	public static byte[][] toSByteJag(byte[][] sbj) {
		int size = sbj.length;
		int i;
		byte[][] r = new byte[size][];
		for (i=0; i<size; ++i) {
			// Each line's tab fields become one byte row.
			r[i] = toSByteAry(splitTSV(sbj[i]));
		}
		return r;
	}
	public static String[] toStringAry(byte[] sba) {
		return toStringAry(splitTSV(sba));
	}
	public static String[] toStringAry(byte[][] sbj) {
		int size = sbj.length;
		int i;
		String[] r = new String[size];
		for (i=0; i<size; ++i) {
			r[i] = toString(sbj[i]);
		}
		return r;
	}
	public static String[][] toStringJag(byte[][] sbj) {
		int size = sbj.length;
		int i;
		String[][] r = new String[size][];
		for (i=0; i<size; ++i) {
			r[i] = toStringAry(splitTSV(sbj[i]));
		}
		return r;
	}
	public static int toUnsigned(byte sb) {
		int r = sb;
		if (r < 0) {r+=256;}
		return r;
	}
	
	/* =======================================================
	 * プライベート
	 * ======================================================= */
	static public DataInputStream s_openScratchpadDIS(int pos) throws IOException {
    // Opens the asset named "dummy" followed by pos.
    return new DataInputStream(TUBase.s_a.getResources().getAssets().open("dummy" + pos));
	}
	static public InputStream s_openResourceIS(String name) throws IOException {
    return TUBase.s_a.getResources().getAssets().open(name);
	}
	public static byte[] readInputStream(InputStream is) throws IOException {
		DataInputStream dis = new DataInputStream(is);
		// The buffer is sized by available() and filled by one read call.
		byte[] r = new byte[dis.available()];
		dis.read(r);
		return r;
	}
	static public ByteBuffer secureByteBuffer(ByteBuffer bb, int size, int add) {
		ByteBuffer r;
		// With no buffer, allocates add elements and opens a window of size at position 0; size
		// must not exceed add.
		if (bb==null) {
			r = ByteBuffer.allocate(add);
			r.limit(size);
		} else {
			int c = bb.capacity();
			int l = bb.limit();
			// If the window fits, the position moves to the old limit and the limit grows by size,
			// so the caller writes right after the existing data in the same buffer.
			if ((l+size) <= c) {
				bb.position(l);
				bb.limit(l + size);
				r = bb;
			} else {
				// Otherwise copies everything up to the old limit into a non-direct buffer add
				// larger, whose position is left at the old limit. With capacity 8, limit 6, size
				// 4 and add 16, the new buffer has capacity 24, position 6 and limit 10.
				bb.position(0);
				r = ByteBuffer.allocate(c + add).put(bb);
				r.limit(bb.limit()+size);
			}
		}
		return r;
	}
	/**
	 * Works the same way as secureByteBuffer, counting floats.
	 */
	static public FloatBuffer secureFloatBuffer(FloatBuffer fb, int size, int add) {
		FloatBuffer r;
		if (fb==null) {
			r = FloatBuffer.allocate(add);
			r.limit(size);
		} else {
			int c = fb.capacity();
			int l = fb.limit();
			if ((l+size) <= c) {
				fb.position(l);
				fb.limit(l+size);
				r = fb;
			} else {
				fb.position(0);
				r = FloatBuffer.allocate(c + add).put(fb);
				r.limit(fb.limit()+size);
			}
		}
		return r;
	}
	static public IntBuffer secureIntBuffer(IntBuffer ib, int size, int add) {
		IntBuffer r;
		if (ib==null) {
			r = IntBuffer.allocate(add);
			r.limit(size);
		} else {
			int c = ib.capacity();
			int l = ib.limit();
			if ((l+size) <= c) {
				ib.position(l);
				ib.limit(l+size);
				r = ib;
			} else {
				ib.position(0);
				r = IntBuffer.allocate(c + add).put(ib);
				r.limit(ib.limit()+size);
			}
		}
		return r;
	}
	static public LongBuffer secureLongBuffer(LongBuffer lb, int size, int add) {
		LongBuffer r;
		if (lb==null) {
			r = LongBuffer.allocate(add);
			r.limit(size);
		} else {
			int c = lb.capacity();
			int l = lb.limit();
			if ((l+size) <= c) {
				lb.position(l);
				lb.limit(l+size);
				r = lb;
			} else {
				lb.position(0);
				r = LongBuffer.allocate(c + add).put(lb);
				r.limit(lb.limit()+size);
			}
		}
		return r;
	}
	static public ShortBuffer secureShortBuffer(ShortBuffer sb, int size, int add) {
		ShortBuffer r;
		if (sb==null) {
			r = ShortBuffer.allocate(add);
			r.limit(size);
		} else {
			int c = sb.capacity();
			int l = sb.limit();
			if ((l+size) <= c) {
				sb.position(l);
				sb.limit(l+size);
				r = sb;
			} else {
				sb.position(0);
				r = ShortBuffer.allocate(c + add).put(sb);
				r.limit(sb.limit()+size);
			}
		}
		return r;
	}
}
