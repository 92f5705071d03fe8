/**
 * Integer sine lookup whose quarter-wave table is filled once by the static initializer; entry 0
 * keeps the array default of 0. sin maps the folded angle onto the table by quadrant: 91..180 read
 * entry 180 - i, 181..270 read entry i - 180 negated, and 271..359 read entry 360 - i negated.
 * Example: sin(100) = SINE_TABLE[80] = 252, and sin(300) = -SINE_TABLE[60] = -221. Taking the
 * remainder before Math.abs keeps even Integer.MIN_VALUE in range, and multiples of 360 give 0.
 */
public final class Trig {
	// Sine of 0..90 degrees, scaled by 256
	private static final short[] SINE_TABLE = new short[91];

	static {
		SINE_TABLE[1] = 4;
		SINE_TABLE[2] = 8;
		SINE_TABLE[3] = 13;
		SINE_TABLE[4] = 17;
		SINE_TABLE[5] = 22;
		SINE_TABLE[6] = 26;
		SINE_TABLE[7] = 31;
		SINE_TABLE[8] = 35;
		SINE_TABLE[9] = 40;
		SINE_TABLE[10] = 44;
		SINE_TABLE[11] = 48;
		SINE_TABLE[12] = 53;
		SINE_TABLE[13] = 57;
		SINE_TABLE[14] = 61;
		SINE_TABLE[15] = 66;
		SINE_TABLE[16] = 70;
		SINE_TABLE[17] = 74;
		SINE_TABLE[18] = 79;
		SINE_TABLE[19] = 83;
		SINE_TABLE[20] = 87;
		SINE_TABLE[21] = 91;
		SINE_TABLE[22] = 95;
		SINE_TABLE[23] = 100;
		SINE_TABLE[24] = 104;
		SINE_TABLE[25] = 108;
		SINE_TABLE[26] = 112;
		SINE_TABLE[27] = 116;
		SINE_TABLE[28] = 120;
		SINE_TABLE[29] = 124;
		SINE_TABLE[30] = 127;
		SINE_TABLE[31] = 131;
		SINE_TABLE[32] = 135;
		SINE_TABLE[33] = 139;
		SINE_TABLE[34] = 143;
		SINE_TABLE[35] = 146;
		SINE_TABLE[36] = 150;
		SINE_TABLE[37] = 154;
		SINE_TABLE[38] = 157;
		SINE_TABLE[39] = 161;
		SINE_TABLE[40] = 164;
		SINE_TABLE[41] = 167;
		SINE_TABLE[42] = 171;
		SINE_TABLE[43] = 174;
		SINE_TABLE[44] = 177;
		SINE_TABLE[45] = 181;
		SINE_TABLE[46] = 184;
		SINE_TABLE[47] = 187;
		SINE_TABLE[48] = 190;
		SINE_TABLE[49] = 193;
		SINE_TABLE[50] = 196;
		SINE_TABLE[51] = 198;
		SINE_TABLE[52] = 201;
		SINE_TABLE[53] = 204;
		SINE_TABLE[54] = 207;
		SINE_TABLE[55] = 209;
		SINE_TABLE[56] = 212;
		SINE_TABLE[57] = 214;
		SINE_TABLE[58] = 217;
		SINE_TABLE[59] = 219;
		SINE_TABLE[60] = 221;
		SINE_TABLE[61] = 223;
		SINE_TABLE[62] = 226;
		SINE_TABLE[63] = 228;
		SINE_TABLE[64] = 230;
		SINE_TABLE[65] = 232;
		SINE_TABLE[66] = 233;
		SINE_TABLE[67] = 235;
		SINE_TABLE[68] = 237;
		SINE_TABLE[69] = 238;
		SINE_TABLE[70] = 240;
		SINE_TABLE[71] = 242;
		SINE_TABLE[72] = 243;
		SINE_TABLE[73] = 244;
		SINE_TABLE[74] = 246;
		SINE_TABLE[75] = 247;
		SINE_TABLE[76] = 248;
		SINE_TABLE[77] = 249;
		SINE_TABLE[78] = 250;
		SINE_TABLE[79] = 251;
		SINE_TABLE[80] = 252;
		SINE_TABLE[81] = 252;
		SINE_TABLE[82] = 253;
		SINE_TABLE[83] = 254;
		SINE_TABLE[84] = 254;
		SINE_TABLE[85] = 255;
		SINE_TABLE[86] = 255;
		SINE_TABLE[87] = 255;
		SINE_TABLE[88] = 255;
		SINE_TABLE[89] = 255;
		SINE_TABLE[90] = 256;
	}

	/**
	 * Returns 256 times the sine of i degrees, in -256..256. The remainder keeps i's sign, so the
	 * magnitude is folded into 0..90 and the sign is reapplied at the end. For example, sin(210)
	 * = -SINE_TABLE[30] = -127, and sin(-30) = -127.
	 */
	public static final int sin(int i) {
		int sign = i < 0 ? -1 : 1;
		i = Math.abs(i % 360);
		if (i <= 90) {
			return SINE_TABLE[i] * sign;
		}
		if (i <= 180) {
			return SINE_TABLE[180 - i] * sign;
		}
		if (i <= 270) {
			return -SINE_TABLE[i - 180] * sign;
		}
		return -SINE_TABLE[360 - i] * sign;
	}
}
