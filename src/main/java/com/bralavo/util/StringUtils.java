/*
 * Converts Chinese text to pinyin by combining a fixed syllable table with a dictionary of two
 * bytes per character read from the pinyin.dat asset. initialize must succeed first: it builds the
 * single instance, whose constructor fills the static override maps, and then loads the dictionary
 * into dictionaryBytes. Until the maps exist, getPinyin throws on any non-empty input. getPinyin
 * checks the override maps for a leading surname, then resolves every other character through
 * getCharPinyin, which turns a dictionary entry into an index into pinyinSyllables. All lookup
 * state is static and shared by every caller.
 */
package com.bralavo.util;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;

public final class StringUtils
{
  /**
   * Set by initialize before the dictionary loads, and set back to null if loading throws;
   * getInstance returns this field as it stands.
   */
  private static StringUtils instance = null;
  /**
   * Whole contents of pinyin.dat, indexed two bytes per code point starting at 19968.
   * getCharPinyin reads it without a null check, so it must be loaded before any character in that
   * range is converted.
   */
  private static byte[] dictionaryBytes = null;
  /**
   * Syllable table that the value built from two dictionary bytes indexes into. It has 484
   * entries, and entry 0 is the empty string.
   */
  private static String[] pinyinSyllables = null;
  /**
   * Maps a one-character String to its pinyin. getPinyin consults it only for the first character
   * of a word.
   */
  private static HashMap charToPinyin = null;
  /**
   * Maps a two-character String to one pinyin value. A hit replaces the first two characters of a
   * word with that value, written without separators.
   */
  private static HashMap wordToPinyin = null;
  /**
   * Context from the initialize call; it is used only to open the asset.
   */
  private Context context;
  /**
   * Asset stream, open only while initialize reads it and closed in its finally block.
   */
  private InputStream dictStream = null;

  static
  {
    // The position of each entry is what the dictionary bytes refer to, so inserting, removing or
    // reordering entries changes the result for every character whose index is at or after that
    // spot.
    String[] arrayOfString = new String[484];
    // The empty entry at index 0 is what the multi-character paths of getPinyin treat as not
    // found: they log it and add no initial for it.
    arrayOfString[0] = "";
    arrayOfString[1] = "a";
    arrayOfString[2] = "ai";
    arrayOfString[3] = "an";
    arrayOfString[4] = "ang";
    arrayOfString[5] = "ao";
    arrayOfString[6] = "ba";
    arrayOfString[7] = "bai";
    arrayOfString[8] = "ban";
    arrayOfString[9] = "bang";
    arrayOfString[10] = "bao";
    arrayOfString[11] = "be";
    arrayOfString[12] = "bei";
    arrayOfString[13] = "ben";
    arrayOfString[14] = "beng";
    arrayOfString[15] = "bi";
    arrayOfString[16] = "bia";
    arrayOfString[17] = "bian";
    arrayOfString[18] = "biao";
    arrayOfString[19] = "bie";
    arrayOfString[20] = "bin";
    arrayOfString[21] = "bing";
    arrayOfString[22] = "bo";
    arrayOfString[23] = "bu";
    arrayOfString[24] = "ca";
    arrayOfString[25] = "cai";
    arrayOfString[26] = "can";
    arrayOfString[27] = "cang";
    arrayOfString[28] = "cao";
    arrayOfString[29] = "ce";
    arrayOfString[30] = "cen";
    arrayOfString[31] = "ceng";
    arrayOfString[32] = "ceok";
    arrayOfString[33] = "ceom";
    arrayOfString[34] = "ceon";
    arrayOfString[35] = "ceor";
    arrayOfString[36] = "cha";
    arrayOfString[37] = "chai";
    arrayOfString[38] = "chan";
    arrayOfString[39] = "chang";
    arrayOfString[40] = "chao";
    arrayOfString[41] = "che";
    arrayOfString[42] = "chen";
    arrayOfString[43] = "cheng";
    arrayOfString[44] = "chi";
    arrayOfString[45] = "chong";
    arrayOfString[46] = "chou";
    arrayOfString[47] = "chu";
    arrayOfString[48] = "chua";
    arrayOfString[49] = "chuai";
    arrayOfString[50] = "chuan";
    arrayOfString[51] = "chuang";
    arrayOfString[52] = "chui";
    arrayOfString[53] = "chun";
    arrayOfString[54] = "chuo";
    arrayOfString[55] = "ci";
    arrayOfString[56] = "cis";
    arrayOfString[57] = "cong";
    arrayOfString[58] = "cou";
    arrayOfString[59] = "cu";
    arrayOfString[60] = "cuan";
    arrayOfString[61] = "cui";
    arrayOfString[62] = "cun";
    arrayOfString[63] = "cuo";
    arrayOfString[64] = "da";
    arrayOfString[65] = "dai";
    arrayOfString[66] = "dan";
    arrayOfString[67] = "dang";
    arrayOfString[68] = "dao";
    arrayOfString[69] = "de";
    arrayOfString[70] = "dei";
    arrayOfString[71] = "dem";
    arrayOfString[72] = "den";
    arrayOfString[73] = "deng";
    arrayOfString[74] = "di";
    arrayOfString[75] = "dia";
    arrayOfString[76] = "dian";
    arrayOfString[77] = "diao";
    arrayOfString[78] = "die";
    arrayOfString[79] = "dim";
    arrayOfString[80] = "ding";
    arrayOfString[81] = "diu";
    arrayOfString[82] = "dong";
    arrayOfString[83] = "dou";
    arrayOfString[84] = "du";
    arrayOfString[85] = "duan";
    arrayOfString[86] = "dui";
    arrayOfString[87] = "dul";
    arrayOfString[88] = "dun";
    arrayOfString[89] = "duo";
    arrayOfString[90] = "e";
    arrayOfString[91] = "ei";
    arrayOfString[92] = "en";
    arrayOfString[93] = "eng";
    arrayOfString[94] = "eo";
    arrayOfString[95] = "eol";
    arrayOfString[96] = "eom";
    arrayOfString[97] = "eos";
    arrayOfString[98] = "er";
    arrayOfString[99] = "fa";
    arrayOfString[100] = "fan";
    arrayOfString[101] = "fang";
    arrayOfString[102] = "fei";
    arrayOfString[103] = "fen";
    arrayOfString[104] = "feng";
    arrayOfString[105] = "fo";
    arrayOfString[106] = "fou";
    arrayOfString[107] = "fu";
    arrayOfString[108] = "ga";
    arrayOfString[109] = "gad";
    arrayOfString[110] = "gai";
    arrayOfString[111] = "gan";
    arrayOfString[112] = "gang";
    arrayOfString[113] = "gao";
    arrayOfString[114] = "ge";
    arrayOfString[115] = "gei";
    arrayOfString[116] = "gen";
    arrayOfString[117] = "geng";
    arrayOfString[118] = "gib";
    arrayOfString[119] = "go";
    arrayOfString[120] = "gong";
    arrayOfString[121] = "gou";
    arrayOfString[122] = "gu";
    arrayOfString[123] = "gua";
    arrayOfString[124] = "guai";
    arrayOfString[125] = "guan";
    arrayOfString[126] = "guang";
    arrayOfString[127] = "gui";
    arrayOfString[128] = "gun";
    arrayOfString[129] = "guo";
    arrayOfString[130] = "ha";
    arrayOfString[131] = "hai";
    arrayOfString[132] = "hal";
    arrayOfString[133] = "han";
    arrayOfString[134] = "hang";
    arrayOfString[135] = "hao";
    arrayOfString[136] = "he";
    arrayOfString[137] = "hei";
    arrayOfString[138] = "hen";
    arrayOfString[139] = "heng";
    arrayOfString[140] = "ho";
    arrayOfString[141] = "hol";
    arrayOfString[142] = "hong";
    arrayOfString[143] = "hou";
    arrayOfString[144] = "hu";
    arrayOfString[145] = "hua";
    arrayOfString[146] = "huai";
    arrayOfString[147] = "huan";
    arrayOfString[148] = "huang";
    arrayOfString[149] = "hui";
    arrayOfString[150] = "hun";
    arrayOfString[151] = "huo";
    arrayOfString[152] = "hwa";
    arrayOfString[153] = "i";
    arrayOfString[154] = "ji";
    arrayOfString[155] = "jia";
    arrayOfString[156] = "jian";
    arrayOfString[157] = "jiang";
    arrayOfString[158] = "jiao";
    arrayOfString[159] = "jie";
    arrayOfString[160] = "jin";
    arrayOfString[161] = "jing";
    arrayOfString[162] = "jiong";
    arrayOfString[163] = "jiu";
    arrayOfString[164] = "jou";
    arrayOfString[165] = "ju";
    arrayOfString[166] = "juan";
    arrayOfString[167] = "jue";
    arrayOfString[168] = "jun";
    arrayOfString[169] = "ka";
    arrayOfString[170] = "kai";
    arrayOfString[171] = "kal";
    arrayOfString[172] = "kan";
    arrayOfString[173] = "kang";
    arrayOfString[174] = "kao";
    arrayOfString[175] = "ke";
    arrayOfString[176] = "kei";
    arrayOfString[177] = "ken";
    arrayOfString[178] = "keng";
    arrayOfString[179] = "ki";
    arrayOfString[180] = "kong";
    arrayOfString[181] = "kos";
    arrayOfString[182] = "kou";
    arrayOfString[183] = "ku";
    arrayOfString[184] = "kua";
    arrayOfString[185] = "kuai";
    arrayOfString[186] = "kuan";
    arrayOfString[187] = "kuang";
    arrayOfString[188] = "kui";
    arrayOfString[189] = "kun";
    arrayOfString[190] = "kuo";
    arrayOfString[191] = "kweok";
    arrayOfString[192] = "kwi";
    arrayOfString[193] = "la";
    arrayOfString[194] = "lai";
    arrayOfString[195] = "lan";
    arrayOfString[196] = "lang";
    arrayOfString[197] = "lao";
    arrayOfString[198] = "le";
    arrayOfString[199] = "lei";
    arrayOfString[200] = "leng";
    arrayOfString[201] = "li";
    arrayOfString[202] = "lia";
    arrayOfString[203] = "lian";
    arrayOfString[204] = "liang";
    arrayOfString[205] = "liao";
    arrayOfString[206] = "lie";
    arrayOfString[207] = "lin";
    arrayOfString[208] = "ling";
    arrayOfString[209] = "liu";
    arrayOfString[210] = "lo";
    arrayOfString[211] = "long";
    arrayOfString[212] = "lou";
    arrayOfString[213] = "lu";
    arrayOfString[214] = "luan";
    arrayOfString[215] = "lue";
    arrayOfString[216] = "lun";
    arrayOfString[217] = "luo";
    arrayOfString[218] = "lv";
    arrayOfString[219] = "m";
    arrayOfString[220] = "ma";
    arrayOfString[221] = "mai";
    arrayOfString[222] = "man";
    arrayOfString[223] = "mang";
    arrayOfString[224] = "mao";
    arrayOfString[225] = "me";
    arrayOfString[226] = "mei";
    arrayOfString[227] = "men";
    arrayOfString[228] = "meng";
    arrayOfString[229] = "meo";
    arrayOfString[230] = "mi";
    arrayOfString[231] = "mian";
    arrayOfString[232] = "miao";
    arrayOfString[233] = "mie";
    arrayOfString[234] = "min";
    arrayOfString[235] = "ming";
    arrayOfString[236] = "miu";
    arrayOfString[237] = "mo";
    arrayOfString[238] = "mou";
    arrayOfString[239] = "mu";
    arrayOfString[240] = "myeo";
    arrayOfString[241] = "myeon";
    arrayOfString[242] = "myeong";
    arrayOfString[243] = "n";
    arrayOfString[244] = "na";
    arrayOfString[245] = "nai";
    arrayOfString[246] = "nan";
    arrayOfString[247] = "nang";
    arrayOfString[248] = "nao";
    arrayOfString[249] = "ne";
    arrayOfString[250] = "nei";
    arrayOfString[251] = "nem";
    arrayOfString[252] = "nen";
    arrayOfString[253] = "neng";
    arrayOfString[254] = "neus";
    arrayOfString[255] = "ng";
    arrayOfString[256] = "ngag";
    arrayOfString[257] = "ngai";
    arrayOfString[258] = "ngam";
    arrayOfString[259] = "ni";
    arrayOfString[260] = "nian";
    arrayOfString[261] = "niang";
    arrayOfString[262] = "niao";
    arrayOfString[263] = "nie";
    arrayOfString[264] = "nin";
    arrayOfString[265] = "ning";
    arrayOfString[266] = "niu";
    arrayOfString[267] = "nong";
    arrayOfString[268] = "nou";
    arrayOfString[269] = "nu";
    arrayOfString[270] = "nuan";
    arrayOfString[271] = "nue";
    arrayOfString[272] = "nun";
    arrayOfString[273] = "nung";
    arrayOfString[274] = "nuo";
    arrayOfString[275] = "nv";
    arrayOfString[276] = "nve";
    arrayOfString[277] = "o";
    arrayOfString[278] = "oes";
    arrayOfString[279] = "ol";
    arrayOfString[280] = "on";
    arrayOfString[281] = "ou";
    arrayOfString[282] = "pa";
    arrayOfString[283] = "pai";
    arrayOfString[284] = "pak";
    arrayOfString[285] = "pan";
    arrayOfString[286] = "pang";
    arrayOfString[287] = "pao";
    arrayOfString[288] = "pei";
    arrayOfString[289] = "pen";
    arrayOfString[290] = "peng";
    arrayOfString[291] = "peol";
    arrayOfString[292] = "phas";
    arrayOfString[293] = "phdeng";
    arrayOfString[294] = "phoi";
    arrayOfString[295] = "phos";
    arrayOfString[296] = "pi";
    arrayOfString[297] = "pian";
    arrayOfString[298] = "piao";
    arrayOfString[299] = "pie";
    arrayOfString[300] = "pin";
    arrayOfString[301] = "ping";
    arrayOfString[302] = "po";
    arrayOfString[303] = "pou";
    arrayOfString[304] = "ppun";
    arrayOfString[305] = "pu";
    arrayOfString[306] = "q";
    arrayOfString[307] = "qi";
    arrayOfString[308] = "qia";
    arrayOfString[309] = "qian";
    arrayOfString[310] = "qiang";
    arrayOfString[311] = "qiao";
    arrayOfString[312] = "qie";
    arrayOfString[313] = "qin";
    arrayOfString[314] = "qing";
    arrayOfString[315] = "qiong";
    arrayOfString[316] = "qiu";
    arrayOfString[317] = "qu";
    arrayOfString[318] = "quan";
    arrayOfString[319] = "que";
    arrayOfString[320] = "qun";
    arrayOfString[321] = "ra";
    arrayOfString[322] = "ram";
    arrayOfString[323] = "ran";
    arrayOfString[324] = "rang";
    arrayOfString[325] = "rao";
    arrayOfString[326] = "re";
    arrayOfString[327] = "ren";
    arrayOfString[328] = "reng";
    arrayOfString[329] = "ri";
    arrayOfString[330] = "rong";
    arrayOfString[331] = "rou";
    arrayOfString[332] = "ru";
    arrayOfString[333] = "rua";
    arrayOfString[334] = "ruan";
    arrayOfString[335] = "rui";
    arrayOfString[336] = "run";
    arrayOfString[337] = "ruo";
    arrayOfString[338] = "sa";
    arrayOfString[339] = "saeng";
    arrayOfString[340] = "sai";
    arrayOfString[341] = "sal";
    arrayOfString[342] = "san";
    arrayOfString[343] = "sang";
    arrayOfString[344] = "sao";
    arrayOfString[345] = "se";
    arrayOfString[346] = "sed";
    arrayOfString[347] = "sei";
    arrayOfString[348] = "sen";
    arrayOfString[349] = "seng";
    arrayOfString[350] = "seo";
    arrayOfString[351] = "seon";
    arrayOfString[352] = "sha";
    arrayOfString[353] = "shai";
    arrayOfString[354] = "shan";
    arrayOfString[355] = "shang";
    arrayOfString[356] = "shao";
    arrayOfString[357] = "she";
    arrayOfString[358] = "shei";
    arrayOfString[359] = "shen";
    arrayOfString[360] = "sheng";
    arrayOfString[361] = "shi";
    arrayOfString[362] = "shou";
    arrayOfString[363] = "shu";
    arrayOfString[364] = "shua";
    arrayOfString[365] = "shuai";
    arrayOfString[366] = "shuan";
    arrayOfString[367] = "shuang";
    arrayOfString[368] = "shui";
    arrayOfString[369] = "shun";
    arrayOfString[370] = "shuo";
    arrayOfString[371] = "shw";
    arrayOfString[372] = "si";
    arrayOfString[373] = "so";
    arrayOfString[374] = "sol";
    arrayOfString[375] = "song";
    arrayOfString[376] = "sou";
    arrayOfString[377] = "su";
    arrayOfString[378] = "suan";
    arrayOfString[379] = "sui";
    arrayOfString[380] = "sun";
    arrayOfString[381] = "suo";
    arrayOfString[382] = "ta";
    arrayOfString[383] = "tae";
    arrayOfString[384] = "tai";
    arrayOfString[385] = "tan";
    arrayOfString[386] = "tang";
    arrayOfString[387] = "tao";
    arrayOfString[388] = "te";
    arrayOfString[389] = "teng";
    arrayOfString[390] = "ti";
    arrayOfString[391] = "tian";
    arrayOfString[392] = "tiao";
    arrayOfString[393] = "tie";
    arrayOfString[394] = "ting";
    arrayOfString[395] = "tol";
    arrayOfString[396] = "ton";
    arrayOfString[397] = "tong";
    arrayOfString[398] = "tou";
    arrayOfString[399] = "tu";
    arrayOfString[400] = "tuan";
    arrayOfString[401] = "tui";
    arrayOfString[402] = "tun";
    arrayOfString[403] = "tuo";
    arrayOfString[404] = "uu";
    arrayOfString[405] = "wa";
    arrayOfString[406] = "wai";
    arrayOfString[407] = "wan";
    arrayOfString[408] = "wang";
    arrayOfString[409] = "wei";
    arrayOfString[410] = "wen";
    arrayOfString[411] = "weng";
    arrayOfString[412] = "wie";
    arrayOfString[413] = "wo";
    arrayOfString[414] = "wu";
    arrayOfString[415] = "xi";
    arrayOfString[416] = "xia";
    arrayOfString[417] = "xian";
    arrayOfString[418] = "xiang";
    arrayOfString[419] = "xiao";
    arrayOfString[420] = "xie";
    arrayOfString[421] = "xin";
    arrayOfString[422] = "xing";
    arrayOfString[423] = "xiong";
    arrayOfString[424] = "xiu";
    arrayOfString[425] = "xu";
    arrayOfString[426] = "xuan";
    arrayOfString[427] = "xue";
    arrayOfString[428] = "xun";
    arrayOfString[429] = "ya";
    arrayOfString[430] = "yan";
    arrayOfString[431] = "yang";
    arrayOfString[432] = "yao";
    arrayOfString[433] = "ye";
    arrayOfString[434] = "yi";
    arrayOfString[435] = "yiao";
    arrayOfString[436] = "yin";
    arrayOfString[437] = "ying";
    arrayOfString[438] = "yo";
    arrayOfString[439] = "yong";
    arrayOfString[440] = "you";
    arrayOfString[441] = "yu";
    arrayOfString[442] = "yuan";
    arrayOfString[443] = "yue";
    arrayOfString[444] = "yun";
    arrayOfString[445] = "za";
    arrayOfString[446] = "zad";
    arrayOfString[447] = "zai";
    arrayOfString[448] = "zan";
    arrayOfString[449] = "zang";
    arrayOfString[450] = "zao";
    arrayOfString[451] = "ze";
    arrayOfString[452] = "zei";
    arrayOfString[453] = "zen";
    arrayOfString[454] = "zeng";
    arrayOfString[455] = "zha";
    arrayOfString[456] = "zhai";
    arrayOfString[457] = "zhan";
    arrayOfString[458] = "zhang";
    arrayOfString[459] = "zhao";
    arrayOfString[460] = "zhe";
    arrayOfString[461] = "zhei";
    arrayOfString[462] = "zhen";
    arrayOfString[463] = "zheng";
    arrayOfString[464] = "zhi";
    arrayOfString[465] = "zhong";
    arrayOfString[466] = "zhou";
    arrayOfString[467] = "zhu";
    arrayOfString[468] = "zhua";
    arrayOfString[469] = "zhuai";
    arrayOfString[470] = "zhuan";
    arrayOfString[471] = "zhuang";
    arrayOfString[472] = "zhui";
    arrayOfString[473] = "zhun";
    arrayOfString[474] = "zhuo";
    arrayOfString[475] = "zi";
    arrayOfString[476] = "zo";
    arrayOfString[477] = "zong";
    arrayOfString[478] = "zou";
    arrayOfString[479] = "zu";
    arrayOfString[480] = "zuan";
    arrayOfString[481] = "zui";
    arrayOfString[482] = "zun";
    arrayOfString[483] = "zuo";
    // Assigned once here and never replaced; every later use only reads it.
    pinyinSyllables = arrayOfString;
    // Both maps stay null until the constructor runs from initialize.
    charToPinyin = null;
    wordToPinyin = null;
  }

  /**
   * Runs only from initialize, before the asset is opened, so the override maps are filled even
   * when the dictionary load later fails.
   */
  private StringUtils(Context context)
  {
    this.context = context;
    // The maps are static but filled per constructor call. initialize keeps at most one instance,
    // and each fill puts the same entries.
    charToPinyin = new HashMap();
    wordToPinyin = new HashMap();
    // surname readings of polyphonic characters
    charToPinyin.put("\u4e50", "yue");
    charToPinyin.put("\u79cd", "chong");
    charToPinyin.put("\u5355", "shan");
    charToPinyin.put("\u89e3", "xie");
    charToPinyin.put("\u67e5", "zha");
    charToPinyin.put("\u76d6", "ge");
    charToPinyin.put("\u7f2a", "miao");
    charToPinyin.put("\u6734", "piao");
    charToPinyin.put("\u533a", "ou");
    charToPinyin.put("\u7e41", "po");
    charToPinyin.put("\u4ec7", "qiu");
    charToPinyin.put("\u80fd", "nai");
    charToPinyin.put("\u5458", "yun");
    charToPinyin.put("\u4e0d", "fou");
    charToPinyin.put("\u79d8", "bi");
    charToPinyin.put("\u6298", "she");
    charToPinyin.put("\u66fe", "zeng");
    // two-character compound surnames
    wordToPinyin.put("\u4e07\u4fdf", "moqi");
    wordToPinyin.put("\u5c09\u8fdf", "yuchi");
  }

  /**
   * Never creates an instance: the result is null before initialize or after a failed load.
   * getPinyin and getCharPinyin are static and do not go through it.
   */
  public static StringUtils getInstance()
  {
    return instance;
  }

  /**
   * Maps one char to a syllable from the dictionary when its code point is 19968 to 40869, and
   * otherwise to the character itself, lowercased; for example 'A' gives "a" and '5' gives "5".
   */
  private static String getCharPinyin(char ch)
  {
    String pinyin = null;
    // char is unsigned, so only the zero character fails this test, and it gets null.
    if (ch > 0)
    {
      int i = Integer.valueOf(ch);
      // Only code points inside this range index the dictionary; every other character passes
      // through unchanged apart from case.
      if ((i < 19968) || (i > 40869))
      {
        String text = String.valueOf(ch);
        pinyin = text.toLowerCase();
      }
      else
      {
        // CJK ideographs: two bytes per character in the dictionary hold the syllable index
        int j = (i - 19968) * 2;
        // Example: code point 19969 gives j = 2, so bytes 2 and 3 are read. The first byte
        // supplies the high part times 256 and is taken as a signed Java byte; the next two lines
        // rebuild the second byte as unsigned, with bit 7 worth 128 plus the low seven bits.
        int k = 256 * dictionaryBytes[j];
        int l = 128 * ((0x80 & dictionaryBytes[(j + 1)]) >> 7);
        int highPart = k + l;
        // Worked case: bytes 1 and 0x85 give 256 + 128 + 5 = 389, which selects
        // pinyinSyllables[389], "teng". The sum has to stay within 0 to 483 for the array lookup
        // to succeed.
        int index = highPart + (0x7F & dictionaryBytes[(j + 1)]);
        pinyin = pinyinSyllables[index];
      }
    }
    return pinyin;
  }

  /**
   * Returns null for null and "" for "". One character gives a bare syllable. If the first two
   * characters form a known compound surname, the syllables are joined with no separator;
   * otherwise they are joined by commas. For example, a three-character word with no overrides
   * gives "s1,s2,s3", while the compound surname mapped to "moqi" followed by one more character
   * gives "moqi" plus that character's syllable, with no comma.
   */
  public static String getPinyin(String word)
  {
    String result;
    if (word == null)
    {
      result = null;
    }
    else
    {
      // initials are built alongside the full pinyin but not returned
      String emptyInitials = new String("");
      // The empty and one-character checks come first, so the substring(0, 2) calls below always
      // see at least two characters.
      if (word.length() == 0)
      {
        result = "";
      }
      else if (word.length() == 1)
      {
        // The override is checked first, so a character listed in charToPinyin gets the reading
        // stored there instead of the dictionary one.
        if (charToPinyin.containsKey(word))
        {
          String pinyin = (String)charToPinyin.get(word);
          result = "" + pinyin;
          String initials = emptyInitials + String.valueOf(pinyin.charAt(0));
        }
        else
        {
          // Dictionary or pass-through path; the result is the syllable alone, with no separator.
          String pinyin = getCharPinyin(word.charAt(0));
          result = "" + pinyin;
          String initials = emptyInitials + String.valueOf(pinyin.charAt(0));
        }
      }
      else if (wordToPinyin.containsKey(word.substring(0, 2)))
      {
        // The loop starts at index 2 because the map value already covers the first two
        // characters, and it appends each later syllable directly. The general path below puts
        // commas between syllables instead.
        String surname = (String)wordToPinyin.get(word.substring(0, 2));
        result = "" + surname;
        String initials = emptyInitials + String.valueOf(surname.charAt(0));
        for (int j = 2; j < word.length(); j++)
        {
          String pinyin = getCharPinyin(word.charAt(j));
          result = result + pinyin;
          // Null or empty syllables add no initial here, but they are still concatenated into
          // result.
          if ((pinyin != null) && (pinyin.length() > 0))
            initials = initials + String.valueOf(pinyin.charAt(0));
        }
      }
      else
      {
        String initials;
        // Only the first character is checked against charToPinyin. Later characters always go
        // through the dictionary, so an override never changes a reading in the middle of a word.
        if (charToPinyin.containsKey(word.substring(0, 1)))
        {
          String first = (String)charToPinyin.get(word.substring(0, 1));
          result = "" + first;
          initials = emptyInitials + String.valueOf(first.charAt(0));
        }
        else
        {
          String first = getCharPinyin(word.charAt(0));
          result = "" + first;
          initials = emptyInitials;
          // An empty or null first syllable leaves the initials empty rather than failing on
          // charAt(0).
          if ((first != null) && (first.length() > 0))
            initials = initials + String.valueOf(first.charAt(0));
        }
        // Each later character adds one comma before its syllable even when the syllable is empty,
        // so this loop adds exactly length minus one commas.
        for (int i = 1; i < word.length(); i++)
        {
          String pinyin = getCharPinyin(word.charAt(i));
          // Fires for an empty or null syllable, such as index 0 of the table or the zero
          // character. The loop logs the whole word and continues.
          if ((pinyin == null) || (pinyin.length() == 0))
            Log.i("not fount========", word);
          result = result + "," + pinyin;
          // Only a non-empty syllable gives its first letter to the initials.
          if ((pinyin != null) && (pinyin.length() > 0))
            initials = initials + String.valueOf(pinyin.charAt(0));
        }
      }
    }
    return result;
  }

  /**
   * Loads the whole pinyin.dat asset into memory once. The instance is published before the load.
   * If loading throws, the exception is logged, the instance and dictionaryBytes are reset to null,
   * and a later call retries.
   */
  public static void initialize(Context context)
  {
    if (instance == null)
    {
      // The constructor runs before the asset is opened, so the override maps are in place
      // whatever happens during the load.
      StringUtils utils = new StringUtils(context);
      instance = utils;
      try
      {
        utils.dictStream = utils.context.getAssets().open("pinyin.dat");
        // The buffer is sized from available(), the byte count the stream reports it can supply.
        // The loop then fills it by repeated reads, because one read may return fewer bytes than
        // asked.
        dictionaryBytes = new byte[utils.dictStream.available()];
        int offset = 0;
        while (offset < dictionaryBytes.length)
        {
          int count = utils.dictStream.read(dictionaryBytes, offset, dictionaryBytes.length - offset);
          // On end of stream any unfilled bytes stay zero. A character whose two bytes are both
          // zero decodes to index 0, the empty entry.
          if (count < 0)
            break;
          // The offset advances by the bytes actually read, so the next read continues where the
          // last one stopped.
          offset += count;
        }
      }
      catch (Exception e)
      {
        // Any exception, including from open or read, lands here. Resetting both fields lets the
        // next initialize call start again from scratch.
        Log.i("PinyinHelper initalize", e.toString());
        dictionaryBytes = null;
        instance = null;
      }
      finally
      {
        // Runs on success and failure alike. The bytes are already copied into dictionaryBytes, so
        // nothing reads the stream afterwards.
        FileUtils.closeQuietly(utils.dictStream);
      }
    }
  }
}
