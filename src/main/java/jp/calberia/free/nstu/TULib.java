/*
 * Integer helpers: powers of two, rounding up to one, a counter-driven pseudo-random sequence with
 * a shuffle, and byte decoding.
 */
package jp.calberia.free.nstu;

public class TULib
{
	public static int RND_count;
	public static int RND_type;

	public static int pow_2(int n)
	{
		int r = 1;
		// Doubles n times, e.g. pow_2(3) gives 8; n of zero or less gives 1.
		while (--n >= 0)
			r *= 2;
		return r;
	}
	public static int toPow2(float v)
	{
		int i = (int)v;
		// Rounds a fraction up first, e.g. 2.5 becomes 3, which becomes 4.
		return ((i == v) ? toPow2(i) : toPow2((int)(v+1)));
	}
	public static int toPow2(int v)
	{
		// Powers of two and zero pass through unchanged; otherwise the bit length n is counted,
		// e.g. 5 gives n 3 and returns 8.
		if (((v - 1) & v) != 0)
		{
			int n;
			for (n = 0; (v >> n) > 0; ++n) ;
			return (1 << n);
		}
		else
			return v;
	}
	public static int RND_get(int len)
	{
		if (len <= 1)
			return 0;

		// Pulls the counter back into range and shifts the type offset, so successive calls walk a
		// different quotient.
		if ((RND_count < 1) || (RND_count > 2047))
		{
			RND_count = (RND_count % 2047);
			RND_type += len;
		}
		if ((RND_type < 0) || (RND_type > 65535))
		{
			RND_type = (RND_type % 65535);
		}

		int r = ((1561650090 - RND_type) / (++RND_count));

		RND_count = (RND_count + len);

		r %= len;
		return r;
	}
	public static int[] RND_getAry(int len)
	{
		int[] r = new int[len];
		for (int i=0; i<len; ++i)
			r[i] = i;
		// Each swap keeps the array a permutation of 0..len-1.
		for (int i=0; i<len; ++i)
		{
			int rn = RND_get(len);
			int s = r[rn];
			r[rn] = r[i];
			r[i] = s;
		}
		return r;
	}
	public static String toString(byte[] sba)
	{
		return new String(sba);
	}
}
