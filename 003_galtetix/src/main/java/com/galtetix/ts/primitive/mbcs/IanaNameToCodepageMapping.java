package com.galtetix.ts.primitive.mbcs;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys are numeric code pages and values are Java charset names. Several keys share a name: 37 and
 * 1047 both give IBM037, and 1208 and 2044 both give UTF-8. A reverse lookup by name is therefore
 * ambiguous.
 */
public class IanaNameToCodepageMapping {
	
	/**
	 * Filled once in the static block and never changed afterwards within this class.
	 */
	private static final Map<Integer, String> mapping = new HashMap<Integer, String>();
	
	static {
		mapping.put(37, "IBM037"); 	
		mapping.put(273, "IBM273");
		mapping.put(277, "IBM277");
		mapping.put(278, "IBM278");
		mapping.put(280, "IBM280");
		mapping.put(284, "IBM284");
		mapping.put(285, "IBM285");
		mapping.put(290, "x-IBM930");
		mapping.put(297, "IBM297");
		mapping.put(300, "x-IBM300");
		mapping.put(301, "x-IBM301");
		mapping.put(367, "US-ASCII"); //NO ANSI//
		mapping.put(420, "IBM420");
		mapping.put(424, "IBM424");
		mapping.put(437, "IBM437");//NOANSI
		mapping.put(500, "IBM500");//500 - ibm500  
		mapping.put(720, "x-IBM720");
		mapping.put(737, "x-IBM737");
		mapping.put(775, "IBM775"); //NO ANSI//
		mapping.put(808, "x-IBM808");
		mapping.put(813, "ISO-8859-7");
		mapping.put(819, "ISO-8859-1");//819 - iso8859_1
		mapping.put(833, "x-IBM933"); //NO ANSI
		mapping.put(834, "x-IBM834");
		mapping.put(835, "x-IBM835");
		mapping.put(836, "x-IBM935");
		mapping.put(837, "x-IBM837");
		mapping.put(838, "IBM-Thai");
		mapping.put(850, "IBM850");
		mapping.put(852, "IBM852");
		mapping.put(855, "IBM855");
		mapping.put(856, "x-IBM856");
		mapping.put(857, "IBM857");
		mapping.put(858, "IBM00858"); //NO ANSI
		mapping.put(859, "x-IBM859");
		mapping.put(860, "IBM860"); //NOANSI
		mapping.put(861, "IBM861"); //NOANSI
		mapping.put(862, "IBM862"); //NOANSI
		mapping.put(863, "IBM863"); //NOANSI
		mapping.put(864, "IBM864"); //NO ANSI
		mapping.put(865, "IBM865"); //NO ANSI
		mapping.put(866, "IBM866"); //NO ANSI	
		mapping.put(867, "x-IBM867");
		mapping.put(868, "IBM868");
		mapping.put(869, "IBM869"); //NO ANSI	
		mapping.put(870, "IBM870");
		mapping.put(871, "IBM871"); //NO ANSI		
		mapping.put(874, "x-windows-874");
		mapping.put(875, "x-IBM875");
		mapping.put(878, "Cp878"); //NO ANSI
		mapping.put(897, "x-IBM897");
		mapping.put(912, "ISO-8859-2");//912 - iso8859_2 
		mapping.put(913, "ISO-8859-3");//913 - iso8859_3 NOANSI
		mapping.put(914, "ISO-8859-4");//914 - iso8859_4
		mapping.put(915, "ISO-8859-5");//915 - iso8859-5
		mapping.put(916, "ISO-8859-8");//916 - iso8859_8
		mapping.put(918, "IBM918"); //NO ANSI
		mapping.put(920, "ISO-8859-9");//920 - iso8859_9
		mapping.put(921, "x-IBM921"); //NO ANSI LITOR
		mapping.put(922, "x-IBM922"); //NO ANSI ESTON
		mapping.put(923, "ISO-8859-15");//923 - ISO8859_15_FDIS		
		mapping.put(924, "IBM00924");
		mapping.put(927, "x-IBM927");
		mapping.put(930, "x-IBM930");
		mapping.put(932, "windows-31j");
		mapping.put(933, "x-IBM933");
		mapping.put(935, "x-IBM935");
		mapping.put(936, "GBK"); //converting to non-ANSI	
		mapping.put(937, "x-IBM937");
		mapping.put(939, "x-IBM939");
		mapping.put(942, "x-IBM942"); //ANSI
		mapping.put(943, "x-IBM943C"); //NONANSI
		mapping.put(947, "x-IBM947");
		mapping.put(948, "x-IBM948");
		mapping.put(949, "x-windows-949"); //ANSI (the non-ANSI page is 1363
		mapping.put(950, "x-windows-950"); //NONANSI
		mapping.put(951, "x-IBM951"); //ANSI
		mapping.put(954, "x-IBM954"); //ANSI
		mapping.put(964, "x-IBM964"); //ANSI
		mapping.put(970, "x-IBM970"); //ANSI
		mapping.put(971, "x-IBM971"); //ANSI
		mapping.put(1006, "x-IBM1006"); //ANSI
		mapping.put(1025, "x-IBM1025"); //ANSI
		mapping.put(1026, "IBM1026"); //ANSI
		mapping.put(1027, "x-IBM1027"); //ANSI
		mapping.put(1038, "Cp1038"); //NO ANSI
		mapping.put(1041, "x-IBM1041"); //ANSI
		mapping.put(1043, "x-IBM1043"); //ANSI
		mapping.put(1046, "x-IBM1046");
		//NOTE THAT THE CODEPAGE 1047 IS IDENTICAL TO 37 - IT WOULD BE IN 
		//BOTH MAPPINGS IF IT WEREN'T FOR THE FACT THAT PUTTING IT IN BOTH
		//WOULD CAUSE ONE TO GET OEVR WRITTEN 
		    mapping.put(1047, "IBM037"); //ANSI
		mapping.put(1051, "hp-roman8"); //NO ANSI - USED BY ORACLE
		mapping.put(1088, "x-IBM1088"); //ANSI
		mapping.put(1089, "ISO-8859-6"); //NO ANSI - THE ANSI IS 813
		mapping.put(1097, "x-IBM1097"); //ANSI
		mapping.put(1098, "x-IBM1098"); //ANSI
		mapping.put(1112, "x-IBM1112"); //ANSI
		mapping.put(1114, "x-IBM1114"); //ANSI
		mapping.put(1115, "x-IBM1115"); //ANSI
		mapping.put(1122, "x-IBM1122"); //ANSI
		mapping.put(1123, "x-IBM1123"); //ANSI
		mapping.put(1124, "x-IBM1124"); //ANSI
		mapping.put(1129, "Cp1129");
		mapping.put(1140, "IBM01140");
		mapping.put(1141, "IBM01141");
		mapping.put(1142, "IBM01142");
		mapping.put(1143, "IBM01143");
		mapping.put(1144, "IBM01144");
		mapping.put(1145, "IBM01145");
		mapping.put(1146, "IBM01146");
		mapping.put(1147, "IBM01147");
		mapping.put(1148, "IBM01148");
		mapping.put(1149, "IBM01149");
		mapping.put(1153, "IBM1153"); //ANSI
		mapping.put(1167, "Cp1167");
		mapping.put(1168, "Cp1168");
		mapping.put(1169, "Cp1169");
		mapping.put(1200, "UTF-16LE");
		mapping.put(1208, "UTF-8");
		mapping.put(1250, "windows-1250");
		mapping.put(1251, "windows-1251");
		mapping.put(1252, "windows-1252");
		mapping.put(1253, "windows-1253");
		mapping.put(1254, "windows-1254");
		mapping.put(1255, "windows-1255"); //NO ANSI
		mapping.put(1256, "windows-1256"); //NO ANSI
		mapping.put(1257, "windows-1257");
		mapping.put(1258, "windows-1258");
		mapping.put(1275, "Cp1275"); //NO ANSI  //ibm1275
		mapping.put(1280, "Cp1280"); //NO ANSI
		mapping.put(1281, "Cp1281"); //NO ANSI
		mapping.put(1282, "Cp1282"); //NO ANSI
		mapping.put(1283, "Cp1283"); //NO ANSI
		mapping.put(1351, "x-IBM1351");
		mapping.put(1361, "x-windows-949");
		mapping.put(1362, "x-IBM1362"); //ANSI
		mapping.put(1363, "x-IBM1363"); //ANSI non-ANSI (1362 is ANSI)
		mapping.put(1364, "x-IBM1364"); //ANSI
		mapping.put(1370, "x-IBM1370"); //ANSI
		mapping.put(1371, "x-IBM1371"); //ANSI
		mapping.put(1380, "x-IBM1380"); //ANSI
		mapping.put(1381, "x-IBM1381"); //ANSI
		mapping.put(1382, "x-IBM1382"); //ANSI
		mapping.put(1383, "x-IBM1383"); //ANSI
		mapping.put(1385, "x-IBM1385"); //ANSI
		mapping.put(1386, "GBK"); //converting to non-ANSI GB2312 is 1383
		mapping.put(1388, "x-IBM1388"); //ANSI
		mapping.put(1390, "x-IBM1390"); //ANSI 
		mapping.put(1392, "Cp1392"); //NO ANSI
		mapping.put(1399, "x-IBM1399"); //ANSI
		mapping.put(2044, "UTF-8");
		// 290, 930 and 5026 all map to x-IBM930, and 939 and 5035 both map to x-IBM939.
		mapping.put(5026, "x-IBM930"); //ANSI THESE ARE duplicates of persiviously declare but excluded from ANSI by this codepage
		mapping.put(5035, "x-IBM939"); //ANSI
		mapping.put(5050, "x-IBM33722");
		mapping.put(5346, "windows-1250");
		mapping.put(5347, "windows-1251");
		mapping.put(5349, "windows-1253");
		mapping.put(5350, "windows-1254");
		mapping.put(5353, "windows-1257");
		// 10646 and 13488 both map to UTF-16BE, and 1200 is the only key for UTF-16LE.
		mapping.put(10646, "UTF-16BE");//10646 - UTF-16BE
		mapping.put(13488, "UTF-16BE");
		mapping.put(33722, "x-IBM33722"); //33722
		mapping.put(50220, "x-windows-50220");
		mapping.put(50221, "x-windows-50221");
	}
	
	/**
	 * Returns the map itself, so every caller shares the same instance.
	 */
	public static Map<Integer, String > getMapping() {
		return mapping;
	}

}
