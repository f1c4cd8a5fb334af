/*
 * Turns a string into pinyin one char at a time: getSelling passes each char to convert, which
 * encodes it as GB2312, returns an OVERRIDES reading if one matches, and otherwise reads the
 * two-byte code either from LEVEL2 or, by binary search, from the range starts in PY_CODES.
 * PY_CODES and PY_NAMES are parallel arrays, so an entry must go into both at the same index, and
 * PY_CODES must stay ascending for the search. LEVEL2 stores PY_NAMES indexes plus one, so
 * reordering PY_NAMES changes what it means. The object holds no mutable state, so the one shared
 * instance serves any thread.
 */
package com.welvemex.city;

import java.nio.charset.Charset;

/**
 * 汉字转拼音 (used to filter cities by the pinyin the user types).
 * GB2312 level-1 hanzi (0xB0A1-0xD7F9) are ordered by pinyin, so each syllable owns the code
 * range from its start code up to the next one. Level-2 hanzi (0xD8A1-0xF7FE) are ordered by
 * radical, so they carry one syllable index each (two characters of LEVEL2, base 64, 0 = none).
 * Polyphonic hanzi get the reading GB2312 files them under, except those in OVERRIDES (readings
 * found in city names). Other characters (latin letters, digits) are kept as they are.
 * The tables were derived from the GB2312 code order and ICU's Han-Latin readings.
 */
public class CharacterParser {

	/**
	 * volatile lets the double-checked getInstance hand a fully built object to other threads.
	 */
	private static volatile CharacterParser sInstance = null;

	/**
	 * Looked up once and reused by every convert call.
	 */
	private static final Charset GB2312 = Charset.forName("GB2312");

	/** 每个拼音在GB2312一级汉字区的起始编码, ascending **/
	private static final int[] PY_CODES = {
			0xB0A1, 0xB0A3, 0xB0B0, 0xB0B9, 0xB0BC, 0xB0C5, 0xB0D7, 0xB0DF, 0xB0EE, 0xB0FA,
			0xB1AD, 0xB1BC, 0xB1C0, 0xB1C6, 0xB1DE, 0xB1EA, 0xB1EE, 0xB1F2, 0xB1F8, 0xB2A3,
			0xB2B8, 0xB2C1, 0xB2C2, 0xB2CD, 0xB2D4, 0xB2D9, 0xB2DE, 0xB2E3, 0xB2E5, 0xB2F0,
			0xB2F3, 0xB2FD, 0xB3AC, 0xB3B5, 0xB3BB, 0xB3C5, 0xB3D4, 0xB3E4, 0xB3E9, 0xB3F5,
			0xB4A7, 0xB4A8, 0xB4AF, 0xB4B5, 0xB4BA, 0xB4C1, 0xB4C3, 0xB4CF, 0xB4D5, 0xB4D6,
			0xB4DA, 0xB4DD, 0xB4E5, 0xB4E8, 0xB4EE, 0xB4F4, 0xB5A2, 0xB5B1, 0xB5B6, 0xB5C2,
			0xB5C5, 0xB5CC, 0xB5DF, 0xB5EF, 0xB5F8, 0xB6A1, 0xB6AA, 0xB6AB, 0xB6B5, 0xB6BD,
			0xB6CB, 0xB6D1, 0xB6D5, 0xB6DE, 0xB6EA, 0xB6F7, 0xB6F8, 0xB7A2, 0xB7AA, 0xB7BB,
			0xB7C6, 0xB7D2, 0xB7E1, 0xB7F1, 0xB7F2, 0xB8C1, 0xB8C3, 0xB8C9, 0xB8D4, 0xB8DD,
			0xB8E7, 0xB8F8, 0xB8F9, 0xB8FB, 0xB9A4, 0xB9B3, 0xB9BC, 0xB9CE, 0xB9D4, 0xB9D7,
			0xB9E2, 0xB9E5, 0xB9F5, 0xB9F8, 0xB9FE, 0xBAA1, 0xBAA8, 0xBABB, 0xBABE, 0xBAC7,
			0xBAD9, 0xBADB, 0xBADF, 0xBAE4, 0xBAED, 0xBAF4, 0xBBA8, 0xBBB1, 0xBBB6, 0xBBC4,
			0xBBD2, 0xBBE7, 0xBBED, 0xBBF7, 0xBCCE, 0xBCDF, 0xBDA9, 0xBDB6, 0xBDD2, 0xBDED,
			0xBEA3, 0xBEBC, 0xBEBE, 0xBECF, 0xBEE8, 0xBEEF, 0xBEF9, 0xBFA6, 0xBFAA, 0xBFAF,
			0xBFB5, 0xBFBC, 0xBFC0, 0xBFCF, 0xBFD3, 0xBFD5, 0xBFD9, 0xBFDD, 0xBFE4, 0xBFE9,
			0xBFED, 0xBFEF, 0xBFF7, 0xC0A4, 0xC0A8, 0xC0AC, 0xC0B3, 0xC0B6, 0xC0C5, 0xC0CC,
			0xC0D6, 0xC0D7, 0xC0E2, 0xC0E5, 0xC1A9, 0xC1AA, 0xC1B8, 0xC1C3, 0xC1D0, 0xC1D5,
			0xC1E1, 0xC1EF, 0xC1FA, 0xC2A5, 0xC2AB, 0xC2CD, 0xC2D3, 0xC2D5, 0xC2DC, 0xC2E8,
			0xC2F1, 0xC2F7, 0xC3A2, 0xC3A8, 0xC3B4, 0xC3B5, 0xC3C5, 0xC3C8, 0xC3D0, 0xC3DE,
			0xC3E7, 0xC3EF, 0xC3F1, 0xC3F7, 0xC3FD, 0xC3FE, 0xC4B1, 0xC4B4, 0xC4C3, 0xC4CA,
			0xC4CF, 0xC4D2, 0xC4D3, 0xC4D8, 0xC4D9, 0xC4DB, 0xC4DC, 0xC4DD, 0xC4E8, 0xC4EF,
			0xC4F1, 0xC4F3, 0xC4FA, 0xC4FB, 0xC5A3, 0xC5A7, 0xC5AB, 0xC5AF, 0xC5B0, 0xC5B2,
			0xC5B6, 0xC5B7, 0xC5BE, 0xC5C4, 0xC5CA, 0xC5D2, 0xC5D7, 0xC5DE, 0xC5E7, 0xC5E9,
			0xC5F7, 0xC6AA, 0xC6AE, 0xC6B2, 0xC6B4, 0xC6B9, 0xC6C2, 0xC6CA, 0xC6CB, 0xC6DA,
			0xC6FE, 0xC7A3, 0xC7B9, 0xC7C1, 0xC7D0, 0xC7D5, 0xC7E0, 0xC7ED, 0xC7EF, 0xC7F7,
			0xC8A6, 0xC8B1, 0xC8B9, 0xC8BB, 0xC8BF, 0xC8C4, 0xC8C7, 0xC8C9, 0xC8D3, 0xC8D5,
			0xC8D6, 0xC8E0, 0xC8E3, 0xC8ED, 0xC8EF, 0xC8F2, 0xC8F4, 0xC8F6, 0xC8F9, 0xC8FD,
			0xC9A3, 0xC9A6, 0xC9AA, 0xC9AD, 0xC9AE, 0xC9AF, 0xC9B8, 0xC9BA, 0xC9CA, 0xC9D2,
			0xC9DD, 0xC9E9, 0xC9F9, 0xCAA6, 0xCAD5, 0xCADF, 0xCBA2, 0xCBA4, 0xCBA8, 0xCBAA,
			0xCBAE, 0xCBB1, 0xCBB5, 0xCBB9, 0xCBC9, 0xCBD1, 0xCBD5, 0xCBE1, 0xCBE4, 0xCBEF,
			0xCBF2, 0xCBFA, 0xCCA5, 0xCCAE, 0xCCC0, 0xCCCD, 0xCCD8, 0xCCD9, 0xCCDD, 0xCCEC,
			0xCCF4, 0xCCF9, 0xCCFC, 0xCDA8, 0xCDB5, 0xCDB9, 0xCDC4, 0xCDC6, 0xCDCC, 0xCDCF,
			0xCDDA, 0xCDE1, 0xCDE3, 0xCDF4, 0xCDFE, 0xCEC1, 0xCECB, 0xCECE, 0xCED7, 0xCEF4,
			0xCFB9, 0xCFC6, 0xCFE0, 0xCFF4, 0xD0A8, 0xD0BD, 0xD0C7, 0xD0D6, 0xD0DD, 0xD0E6,
			0xD0F9, 0xD1A5, 0xD1AB, 0xD1B9, 0xD1C9, 0xD1EA, 0xD1FB, 0xD2AC, 0xD2BB, 0xD2F0,
			0xD3A2, 0xD3B4, 0xD3B5, 0xD3C4, 0xD3D8, 0xD4A7, 0xD4BB, 0xD4C5, 0xD4D1, 0xD4D4,
			0xD4DB, 0xD4DF, 0xD4E2, 0xD4F0, 0xD4F4, 0xD4F5, 0xD4F6, 0xD4FA, 0xD5AA, 0xD5B0,
			0xD5C1, 0xD5D0, 0xD5DA, 0xD5E4, 0xD5F4, 0xD6A5, 0xD6D0, 0xD6DB, 0xD6E9, 0xD7A5,
			0xD7A7, 0xD7A8, 0xD7AE, 0xD7B5, 0xD7BB, 0xD7BD, 0xD7C8, 0xD7D7, 0xD7DE, 0xD7E2,
			0xD7EA, 0xD7EC, 0xD7F0, 0xD7F2,	};

	/** 与PY_CODES一一对应的拼音 **/
	private static final String[] PY_NAMES = {
			"a", "ai", "an", "ang", "ao", "ba", "bai", "ban", "bang", "bao", "bei", "ben",
			"beng", "bi", "bian", "biao", "bie", "bin", "bing", "bo", "bu", "ca", "cai", "can",
			"cang", "cao", "ce", "ceng", "cha", "chai", "chan", "chang", "chao", "che", "chen", "cheng",
			"chi", "chong", "chou", "chu", "chuai", "chuan", "chuang", "chui", "chun", "chuo", "ci", "cong",
			"cou", "cu", "cuan", "cui", "cun", "cuo", "da", "dai", "dan", "dang", "dao", "de",
			"deng", "di", "dian", "diao", "die", "ding", "diu", "dong", "dou", "du", "duan", "dui",
			"dun", "duo", "e", "en", "er", "fa", "fan", "fang", "fei", "fen", "feng", "fou",
			"fu", "ga", "gai", "gan", "gang", "gao", "ge", "gei", "gen", "geng", "gong", "gou",
			"gu", "gua", "guai", "guan", "guang", "gui", "gun", "guo", "ha", "hai", "han", "hang",
			"hao", "he", "hei", "hen", "heng", "hong", "hou", "hu", "hua", "huai", "huan", "huang",
			"hui", "hun", "huo", "ji", "jia", "jian", "jiang", "jiao", "jie", "jin", "jing", "jiong",
			"jiu", "ju", "juan", "jue", "jun", "ka", "kai", "kan", "kang", "kao", "ke", "ken",
			"keng", "kong", "kou", "ku", "kua", "kuai", "kuan", "kuang", "kui", "kun", "kuo", "la",
			"lai", "lan", "lang", "lao", "le", "lei", "leng", "li", "lia", "lian", "liang", "liao",
			"lie", "lin", "ling", "liu", "long", "lou", "lu", "luan", "lue", "lun", "luo", "ma",
			"mai", "man", "mang", "mao", "me", "mei", "men", "meng", "mi", "mian", "miao", "mie",
			"min", "ming", "miu", "mo", "mou", "mu", "na", "nai", "nan", "nang", "nao", "ne",
			"nei", "nen", "neng", "ni", "nian", "niang", "niao", "nie", "nin", "ning", "niu", "nong",
			"nu", "nuan", "nue", "nuo", "o", "ou", "pa", "pai", "pan", "pang", "pao", "pei",
			"pen", "peng", "pi", "pian", "piao", "pie", "pin", "ping", "po", "pou", "pu", "qi",
			"qia", "qian", "qiang", "qiao", "qie", "qin", "qing", "qiong", "qiu", "qu", "quan", "que",
			"qun", "ran", "rang", "rao", "re", "ren", "reng", "ri", "rong", "rou", "ru", "ruan",
			"rui", "run", "ruo", "sa", "sai", "san", "sang", "sao", "se", "sen", "seng", "sha",
			"shai", "shan", "shang", "shao", "she", "shen", "sheng", "shi", "shou", "shu", "shua", "shuai",
			"shuan", "shuang", "shui", "shun", "shuo", "si", "song", "sou", "su", "suan", "sui", "sun",
			"suo", "ta", "tai", "tan", "tang", "tao", "te", "teng", "ti", "tian", "tiao", "tie",
			"ting", "tong", "tou", "tu", "tuan", "tui", "tun", "tuo", "wa", "wai", "wan", "wang",
			"wei", "wen", "weng", "wo", "wu", "xi", "xia", "xian", "xiang", "xiao", "xie", "xin",
			"xing", "xiong", "xiu", "xu", "xuan", "xue", "xun", "ya", "yan", "yang", "yao", "ye",
			"yi", "yin", "ying", "yo", "yong", "you", "yu", "yuan", "yue", "yun", "za", "zai",
			"zan", "zang", "zao", "ze", "zei", "zen", "zeng", "zha", "zhai", "zhan", "zhang", "zhao",
			"zhe", "zhen", "zheng", "zhi", "zhong", "zhou", "zhu", "zhua", "zhuai", "zhuan", "zhuang", "zhui",
			"zhun", "zhuo", "zi", "zong", "zou", "zu", "zuan", "zui", "zun", "zuo",	};

	/** 一级汉字区最后一个编码 **/
	private static final int LAST_CODE = 0xD7F9;

	/** 二级汉字区: 每个编码两位 (base 64), 值为PY_NAMES下标+1 **/
	private static final String LEVEL2 =
			"0e1y591N3H4C3d1T0a1R3B1B1d5Z3g0E505R5R5u0_5G5U2P5Z1Q4o5x1y38301y3m2z0B4H1X5i4P0s5P284c5S5P1G3j1c2P0F5i1Y5Y0x5T56232K1c2B2S1y4M532M3f283q1x5T245442125p2X4C1R36425Z3d5O51590W0P2D5x3M2A5Y5T1W"
			+ "4w503G1z1y385Y2L2C5x5T4t0U203O350d5P2a3v2a5Z3i5X3m1J3o4B3W624U2p580E4r1a2I261I5P5F1y55642k4n0I3S0b5A231_20254w5L0v4w4-4P3o665b0p0_5A5N1o1e0V2P0A3l1o1L1L4f4c4x5P0K1d2u5F2m3k0J5V2p2Y0J1q2f5C"
			+ "4d2z5v325P211o4M3U263C1X1k0_5q3w5T2O2Y1Y211v4Q1W3x5t1w5K3q1Q2O006562555Z4Q0V4h0Z1_5M5S1B5Z5L030_633e340w4f4S2z5r1_5k3q285P5o0Z21221L593o23080-6A3d5H1N5u3K650i3d551u555A1h3u2O2t591G0J3d0B5S"
			+ "0_4l1z5u5x2M3r1t5c2a5V1Q5A1L3d4m5P275P5U5p3j4M652h1J0e1t2r3w4O1k1R2y5K5F4e5F285U3o0w0W4c0F0C3v0C1B1E4U1y5X1k55591R5s2O3d5T2a3m081O2j0-2l0Y0_503G36055O11142B4M4N3B1N5U0a4S1e5N2f5a5u035T3d3H"
			+ "3c4y4G0u2K115U2Z1p1R5a2s5X2d0b5G3d5T0Q2038163o1y535I3m5D1L5P5c1H1y2a1B260E5u495C0W0m3s593o3m4M0F5x2J5T341O3g2j0636263_3t0b1L2h3J5U2u5V3u314O3o4r400E0l264w1v5x4v3q1L425H3x1v5N321y200c1-2p5H"
			+ "5N1T222r4i1o5w2C0E4S585Y1B2w5Y2a4y5C1L4h5Y0_4Q1a2V5V0j233m5A4d22383m064U0W4u5Z1t0E1L4y0v0q5P660w1_535V1X1h3n1J425D550V2B3m2P5A1B0A3V4v2k3W5L1z5s4S47341C0B571j1y2a091_4b2V5V5Z4f2y155A2c0o2g"
			+ "3w2J5K2e1v5N2849681y2y0K3m1o5F1o555T574e0E1j4l475N5C1Q2a1x3w1n1F3K2z1V5T2O2c0t5T5A5g3Z542e1M1O4T2x4z0Z1L3X0521205d5T2l294s5S02371y1Z07263k2f3o1a115m5O3s5Z035L0J2P5a4U1C0f1_4b5o3S4F2p5V5u1h"
			+ "5r5F2l690p1O1t3d5H621x673A5T4p0u4S0L0b1y2J0x2X5m015R1L1L5T0u2a1B0E0B1e3s5U5d2A5B1X2h143M1A3B5Y4c2O1y4Q1v0t2f5T5E0E0l1b1v5J5T3W2M1A1y302z5m3O1T352r0b2W1U595m4j5h5A6A1y1J5i3S2-2g5_5q4o1q0q4K"
			+ "5W0v0K122V2a4V0f110t392a2P215X2P254e5U0b212k2K3T1v3s054f162F3K1k0Z4j1R4K001j0002024j1g4w0b3a2Y0Q3f3m5V0D4e0_2z3c282e3l6A203T3s2l0S0z1j225M5T4D3d470M1x3A551_392o1q2h5Y5Z3t5Z1t555u3a4n0d5i1e"
			+ "55582s5p1L1F1y3m3o3m3w5O5C05002U061q2F141z5J0u1W2u315T14205N5t2W2T4d5P1X5E1e2I28455R525e555Z0s2k632w4R4d1y5p2g0z0I5T0-0b3Y0o5N5Q1p2T5A0W1u5R5u203w4M3x3v031b2q3N5c5B3Z1H452M4T4i0E272a5Z5C5U"
			+ "4g5T1e2p3G4P0o2z1q0T55552w3B5p23282e5F5N1t0g1x4i5U5u4S5H4-5A425Z0b5T5D0K5Z1w0T4e345J224E5_3A3d591c3Z5J5D50035Z0E1U05220V5F2g5V5G0x0r0V595u3U0c592B0W0h4d0F3N1q0e3c0t5Q6A3G1L0X5T5T4w5P0R2B5N"
			+ "2F5c0B4d3o2P2Q5T4r3x3r5H1H0W540d1q0q5c2P1B2Z603q0E4f3o5X233q0c0e2g2y4s1v4X5P551o312D4k2l2Q252V5Z0W5A561w5P3w3y1k4s3y2C3p3X3p4Z3m4c0T1J5a362_192z1X0F561i552X1O4U2j2l5Q4c502h2u2p5L3X501o3123"
			+ "1t552f1z5s5U1v5x1y5K1v4o5N1-2i1q5N474f592T55622700095A2w1t5x3m5A4d16623d2_1O1H0m4Q1a2l4X5F5P2_204e1u5K3b1_5L582w5P3s2F4P2t5V3l2a474k1w0E5J1L4n3Y321u5V5E2U0Q1q2p1t2c5x5T2l5L1O4U4c4M4O4w0V2T"
			+ "4h2a0v0V2c473l0E1j621h5F5V5b1I1j062_1c0w2z5Y0Z3M3o3o592e3o1t1_1_0k5O59245i5T1D1z230u1p3Y0L2a3v5E4r3z2P551t2l0g1u3v5B051W4k2i5C2g265F2-4h2S1y1v4z5u2E5u1y1B0V5A260V233P2z1L0E5Z0Y4b1H5P595Z0E"
			+ "22631c3N5Z4c0t5w4M3r5O404U2m203h0T2a3i515C4j0_551B230G210W0E0V3P055a4v591W343d023h0b2a5P3p3f0W2Y5p5A4M0E3J344Y1M1M1L3P6321280A5g4c1L655T3P0u5E1r3e2a3m2F600O5u59052i4M0G0m0V1y5D4c5Z5w1k532O"
			+ "5c3d4U1O5F1L5w1L0e0u2K1i1-1U5E4r2h3m1H4N1d1A4T2i3x53632F5D4r2-1v4c0F1W6031225s471Q2a5T1_0I3f2s2Y354G5F2e5l1-3o3q1t675R1y0g5e5X121y550I56282F2j0-0u3j311z1D1V5K5O1n5R2p5A1w2c3m5V3m1q2Q5P0m53"
			+ "0Z262u5Z5a5B3B024n221u5V0q0m5L5p3l0O3w2l0E5f56555c4o590G3m0T2q2a3d2-5R491_0e0a0m5E1G3V5x385u5r2j253i2l5B5E5Y5u505u2h1W0_2a500a2E2W5O405u5s1b3m4v1Y251r1n1c212m27035K1F1X1L28634j2h0e1I163o5q"
			+ "2p0i2d1e1_0_26654Q395m2c2U1y3h263v170i0Z2l0T265L2w5V5s1H4k4i5F1Q0q1Q4b0I455x5F223p3m0e4n5x1q1O5b3t50283q3s2l695A265a2Y5P2g0K0T5Y05340o4N4s5c2c3f0v1y0I5T421B1X2F2l5u5T5s1q2a5R4S5u3x2l5r3H54"
			+ "0k630n2l2g551_3p1z1y1y2C0z1N1_5g3U2h0L0D5l3d3l1M2S1O1j4m1Q5i5G5c241k5f2u5Z0W3G3m0a5S0X5P1v0L1h1c5L2P02324-5N5R5A3A0C4S2O5T5u631N225s2T3v1y0v1L0V1y5A0_5Z1W223w1_1-3h2u1X591X1y261_3e2E3r4C07"
			+ "1R0K2u360q1_4E4U0W2l3l3w3g0x5C0g145O5U2F5c3l0b2016115Y5a1e5b58451u23484l1V61375R3o2j142A2l1z4Q5w6A1Y5s3w5u231b145P2M4C1g3e5s2z4-2p0s3Z533J235P1H5Z64121_0n392_511B4U0a5V1R2l0I4q5u0f1X2y4G4M"
			+ "2c2g5Z5A3m4K5G4P0G4C264e0G0G4U1W1X1q1H1y2U5Z3a2u5o233G2i5T5Q55193p4S1q5x5L4l5S5Q591h2x0X5P1q5Z55170A5L0F4_2i2s4N5c5T5Z1F4h5C280p0G4o5K5A2a1q241q1H4S4c5C5u3w1q1L6A2z5u0l5s4t3m0V5A625A3-4p4m"
			+ "181z1v3P3E5Q633y3o314p3m182u2x1P5Z5Z0t5M2-1y1O0w1r0Y195O620F1J1E022a2j5m4w0_2S501L5H2t5B3q5n143B1R583m180B120Z5w210_5L0F5r1d4F3t3w190z1-0M2y0K2C5u1L1L5K2_2J192-0v4R5a5T4h630b352T1_0_4j5O3G"
			+ "4h3d494e2P2u2F323f0a2C2g1X4v0E3x4s1F5s4P534z1L1P1X2a5P3d2U2a1y5l1k1a27221M5T3j5q2e4y0g4M2x0U3P0L4l26083o1G2D151x065Z5t1X2F3j0L0K5b364m0-4b4S5L4k0E3G3d1A2E2W1D5Y0a1z3B5S0w105U2B5x4v131r3x1f"
			+ "4K105t4H0c4n03472W2T4p2H5l2a1Q1B0s2n2i2B1_2V3s26013p3S0C0y2F2Q1X1x3a274m633r2B4c1B0T4e1t022k3p1H2w341R27372i5T1z0I0G4n2s2p5X665L0_0V283l2l192U3l0p3p0z1x625T0T0G5v4Q0s5u0E63344U2l1y1L2V2F42"
			+ "5s1y4H3H1L3-1c201j5A3j111q5X255a0A5s1X142l3w0b4c1D5u1Y5J2m0K2a1X5Z5C4r592-030B0j1q1B0l2w595R1_5V5r2i2e20255Z1q2l1a3C12212a4M2a5Y1O2F0v5m3Z5x5L1z5O5T5u2W590s5C4K5x1H1X555Z5Z0v2S5T1p0U2k1z4G"
			+ "0b34081y1u0G2p5V5n2j5U0d082T5T0-3d0-3w5T4d5A3u610F5R4t152F5Z5U265Z5T0T3742222w3X0w3n1R2G2c0a2c1_0G0e4r0E261A0t0B0A2l0F2U0b5r3p473X3d5K290r222Y630X4c1x2W4n3U2k1-003411120v2h3M1e2P054m1h3m1i"
			+ "211k5V2F1h1B5_3K2s4F1j473h1q3o3v1y0U1v1R2y1L3d495C1j211V155U0b1h1X1k2a5Y3_5m3v2h0a5Y3u1z3B5u4c3w4v2R3m205Q354Q5r4O592a0e1L3p3t3m5A5Z1H1e1e5T3d4t3x532V2y0j45391L2P2F1L4e5Z5Y2k3v0F2u3s052s2t"
			+ "2q5a5A0b4n3Y4S1u0Q3f4n5A5D5v5p4W2u3c1v3X4M1x2y0V2c302a163w1K5V3t5B4S5x5Z1y161y1_5q631q3u3j0t4R5i1W2a4c4t1z0F0b2J0E5C5P3x5t5c4S1P3V4O5E3t5i3r5x4B3o500E0v2I5a5E5s2P1u1p1W1H2a0E0b4f30152l171c"
			+ "0-5f0z0K2T5w5Z5Z0c5A3K3P0g4M5T0E5v081G1R2l5x5i5A4O552y4T0Q0c2y3s3J1z3v4K0E0_3p4j214n5A5C2z062a4t5A630O2g644E1p5f0l5K463v1-1T1y5T2h5A5x1H1_3e1k5T2z5u3m3t5R0x1L3w25262f635f395r1-0b121O5w5T1X"
			+ "6A505C325u5P4S0a4y2Y2Q3a1q4r5K1g4n2W0L205A262a5N4S0s193u5M0o0H0A4k1_1L3p5u1L4M2a501z0K4l2P3q0E5C5C1y202d1y0k1s0b5u0-0K5u1_110f5v261A0s3e463K3X3m0e283l1F0o5x2g0V2f675F5u10345J343d1q284N1X63"
			+ "1V4f5u633t235Z2a564v1y3a1H4K5U025C2r0Z260A4t635U5Z0k58315a50604i27262p3w0d3u2m595f35052i0B5G5Y1G063i3H2l4f1L1p4l1c21551D1y205D5N1U2a2c1_4S4t1d4K1t1y3t2h651H2Q0W1X3G3H104S631I111B3v1L1u0F4G"
			+ "053m4k1a5R2X0G5M2s315X1c4M692a0t5Q0t3q2s1_26461W0B214x2K1X0_1p1R2F0E2k3n2N0I162w065P2d5E540b5D5P4u4o5X0G2Q2u3_4t1y635J3x250I1t2f341v2z1y295x2z3m054P2g0u0e5Y5B5T3w162a3t0O031I5Y595P5A3v1h5m";

	/**
	 * Digit alphabet for LEVEL2: a character's index here is its value, 0 to 63, so a
	 * two-character entry holds a value from 0 to 4095.
	 */
	private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_-";

	/** 多音字在城市名中的读音 **/
	private static final String[][] OVERRIDES = { { "都", "du" }, { "重", "chong" }, { "六", "lu" }, { "蚌", "beng" },
			{ "番", "pan" }, { "单", "shan" } };

	public static CharacterParser getInstance() {
		// The first check skips the lock once the instance exists; the second, inside the lock,
		// keeps two threads that both saw null from building two objects.
		if (sInstance == null) {
			synchronized (CharacterParser.class) {
				if (sInstance == null) {
					sInstance = new CharacterParser();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 单个字符的拼音; null when the character is not a GB2312 hanzi
	 */
	private String convert(char c) {
		// ASCII letters and digits never have a reading and skip the encoding step; getSelling
		// copies them as they are.
		if (c < 0x80) {
			return null;
		}
		// GB2312 hanzi and full-width symbols encode to two bytes.
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		// A result of any other length is not a two-byte GB2312 code, so there is no reading.
		if (bytes.length != 2) {
			return null;
		}
		// Checked before the tables, so an entry here wins over the reading the code order gives;
		// each key is compared by its single char.
		for (String[] override : OVERRIDES) {
			if (override[0].charAt(0) == c) {
				return override[1];
			}
		}
		// Java bytes are signed, so each is masked to 0-255; without it a byte 0xB0 would read as
		// -80 and spoil the code.
		int hi = bytes[0] & 0xFF, lo = bytes[1] & 0xFF;
		// For example hi 0xB0 and lo 0xA3 give code 0xB0A3.
		int code = (hi << 8) | lo;
		// Codes in this branch are not in pinyin order, so ranges can't be used; each one is read
		// from its own LEVEL2 slot instead.
		if (code > LAST_CODE && hi <= 0xF7 && lo >= 0xA1 && lo <= 0xFE) {
			// Each GB2312 row holds 94 codes (lo 0xA1 to 0xFE) and each entry takes two
			// characters. Examples: 0xD8A1 gives (0*94+0)*2 = 0, 0xD8A3 gives 4, and 0xD9A1 gives
			// (1*94+0)*2 = 188.
			int pos = ((hi - 0xD8) * 94 + (lo - 0xA1)) * 2;
			// The first character is the high digit: a pair whose digit values are 1 and 0 gives
			// 1*64+0 = 64, which selects PY_NAMES[63].
			int value = DIGITS.indexOf(LEVEL2.charAt(pos)) * 64 + DIGITS.indexOf(LEVEL2.charAt(pos + 1));
			// Value 0 stands for no reading, so the char goes out unchanged.
			return value > 0 ? PY_NAMES[value - 1] : null;
		}
		// Codes before the first start, such as the symbol rows 0xA1xx, and codes past LAST_CODE
		// that the level-2 test turned away get no reading.
		if (code < PY_CODES[0] || code > LAST_CODE) {
			return null;
		}
		// the last start code not greater than code
		int low = 0, high = PY_CODES.length - 1;
		// Keeps the answer inside [low, high]; because code is at least PY_CODES[0], index 0 is a
		// valid result when no later start fits.
		while (low < high) {
			// Rounding mid up makes low = mid move forward; rounding down would stall forever once
			// high = low + 1 and PY_CODES[low] <= code.
			int mid = (low + high + 1) >>> 1;
			// A start at or below code may still be the answer, so low keeps mid; otherwise the
			// answer lies strictly below mid.
			if (PY_CODES[mid] <= code) {
				low = mid;
			} else {
				high = mid - 1;
			}
		}
		// Example: code 0xB0A2 is at least PY_CODES[0] = 0xB0A1 but below PY_CODES[1] = 0xB0A3, so
		// low ends at 0 and the reading is PY_NAMES[0]; a code equal to a start code takes that
		// start's syllable.
		return PY_NAMES[low];
	}

	/**
	 * 词组转拼音, e.g. "北京" -> "beijing"; characters without pinyin are copied unchanged.
	 */
	public String getSelling(String chs) {
		// Null yields an empty string, never null.
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		// Goes by UTF-16 char, so each char maps to at most one syllable, and no separators are
		// put between syllables.
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String py = convert(c);
			if (py != null) {
				buffer.append(py);
			} else {
				// Non-hanzi keep their case and position, e.g. "A1" stays "A1".
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
