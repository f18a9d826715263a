/*
 * Every field below is a static final int set from an int literal, so each one is a compile-time
 * constant that the Java compiler copies into any class that reads it; changing a value here has
 * no effect on already-compiled callers until they are recompiled too.
 */
package com.garvira;

/**
 * A final class with only a private constructor and static constants, so it works as a namespace
 * of numbers. Code reads fields as R$id.viewId2131296470 and never needs an instance. Each field's
 * value is the same digit string that ends its name, which lets a reader go from a name to its
 * number without looking it up.
 */
public final class R$id {
  /**
   * Being private, this constructor is the only one, so no code outside the class can instantiate
   * it. Since the class is also final, no subclass can supply another way to build one.
   */
  private R$id() { }

  /**
   * Each name's digits equal its value, so viewId2131296470 holds 2131296470. Java rejects two
   * fields with one name, so while that rule holds no two fields share a value. Any constant added
   * later should follow the same rule to keep it true.
   */
  public static final int viewId2131296470 = 2131296470;
  public static final int viewId2131297855 = 2131297855;
  public static final int viewId2131298068 = 2131298068;
  public static final int viewId2131298175 = 2131298175;

  /**
   * All values sit well inside the int range. The largest here is 2131298192 and Integer.MAX_VALUE
   * is 2147483647, which leaves 16185455 of room. A literal above that limit would fail to compile
   * rather than wrap to a negative value.
   */
  public static final int viewId2131296475 = 2131296475;
  public static final int viewId2131297856 = 2131297856;
  public static final int viewId2131298070 = 2131298070;
  public static final int viewId2131298176 = 2131298176;

  public static final int viewId2131296484 = 2131296484;
  public static final int viewId2131297857 = 2131297857;
  public static final int viewId2131298074 = 2131298074;
  public static final int viewId2131298177 = 2131298177;

  public static final int viewId2131296490 = 2131296490;
  public static final int viewId2131297858 = 2131297858;
  public static final int viewId2131298076 = 2131298076;
  public static final int viewId2131298180 = 2131298180;

  public static final int viewId2131296530 = 2131296530;
  public static final int viewId2131297865 = 2131297865;
  public static final int viewId2131298078 = 2131298078;
  public static final int viewId2131298191 = 2131298191;

  public static final int viewId2131296558 = 2131296558;
  public static final int viewId2131297907 = 2131297907;
  public static final int viewId2131298080 = 2131298080;
  public static final int viewId2131298192 = 2131298192;

  /**
   * The order of the fields has no meaning. Within this group 2131296600 and 2131296601 are split
   * by two larger values, and nothing in the class depends on sorted order or on the blank lines
   * that split fields into fours.
   */
  public static final int viewId2131296600 = 2131296600;
  public static final int viewId2131297909 = 2131297909;
  public static final int viewId2131298081 = 2131298081;
  /**
   * These are constant expressions, so they can serve as case labels in a switch over an int. Two
   * labels in one switch cannot share a value, and the name-equals-value rule keeps that from
   * happening among these fields.
   */
  public static final int viewId2131296601 = 2131296601;

  public static final int viewId2131297910 = 2131297910;
  public static final int viewId2131298082 = 2131298082;
  public static final int viewId2131296602 = 2131296602;
  public static final int viewId2131297940 = 2131297940;

  public static final int viewId2131298083 = 2131298083;
  public static final int viewId2131296603 = 2131296603;
  public static final int viewId2131297954 = 2131297954;
  public static final int viewId2131298084 = 2131298084;

  public static final int viewId2131296604 = 2131296604;
  public static final int viewId2131297958 = 2131297958;
  public static final int viewId2131298088 = 2131298088;
  public static final int viewId2131296605 = 2131296605;

  public static final int viewId2131297961 = 2131297961;
  public static final int viewId2131298091 = 2131298091;
  public static final int viewId2131296612 = 2131296612;
  public static final int viewId2131297982 = 2131297982;

  /**
   * A field's value cannot change at run time. Reassigning any of these fields is a compile error,
   * so every reader in a process sees the same number for the same name.
   */
  public static final int viewId2131298092 = 2131298092;
  public static final int viewId2131296613 = 2131296613;
  public static final int viewId2131298018 = 2131298018;
  public static final int viewId2131298093 = 2131298093;

  public static final int viewId2131296616 = 2131296616;
  public static final int viewId2131298020 = 2131298020;
  public static final int viewId2131298094 = 2131298094;
  public static final int viewId2131296618 = 2131296618;

  public static final int viewId2131298021 = 2131298021;
  public static final int viewId2131298095 = 2131298095;
  public static final int viewId2131296619 = 2131296619;
  public static final int viewId2131298024 = 2131298024;

  public static final int viewId2131298096 = 2131298096;
  public static final int viewId2131296622 = 2131296622;
  public static final int viewId2131298026 = 2131298026;
  public static final int viewId2131298100 = 2131298100;

  public static final int viewId2131296625 = 2131296625;
  public static final int viewId2131298027 = 2131298027;
  public static final int viewId2131298102 = 2131298102;
  public static final int viewId2131296627 = 2131296627;

  public static final int viewId2131298028 = 2131298028;
  public static final int viewId2131298103 = 2131298103;
  public static final int viewId2131296628 = 2131296628;
  public static final int viewId2131298029 = 2131298029;

  public static final int viewId2131298104 = 2131298104;
  public static final int viewId2131296631 = 2131296631;
  public static final int viewId2131298030 = 2131298030;
  public static final int viewId2131298105 = 2131298105;

  public static final int viewId2131296633 = 2131296633;
  public static final int viewId2131298031 = 2131298031;
  public static final int viewId2131298106 = 2131298106;
  public static final int viewId2131296635 = 2131296635;

  public static final int viewId2131298032 = 2131298032;
  public static final int viewId2131298107 = 2131298107;
  public static final int viewId2131296638 = 2131296638;
  public static final int viewId2131298033 = 2131298033;

  public static final int viewId2131298109 = 2131298109;
  public static final int viewId2131296639 = 2131296639;
  public static final int viewId2131298034 = 2131298034;
  public static final int viewId2131298111 = 2131298111;

  /**
   * This is the smallest value in the class, 2131296389, even though it appears partway down. The
   * largest, 2131298192, is 1803 higher, so all the numbers fall in one narrow band.
   */
  public static final int viewId2131296389 = 2131296389;
  public static final int viewId2131296640 = 2131296640;
  public static final int viewId2131298035 = 2131298035;
  public static final int viewId2131298112 = 2131298112;

  public static final int viewId2131296390 = 2131296390;
  public static final int viewId2131296641 = 2131296641;
  public static final int viewId2131298036 = 2131298036;
  public static final int viewId2131298117 = 2131298117;

  public static final int viewId2131296392 = 2131296392;
  public static final int viewId2131296644 = 2131296644;
  public static final int viewId2131298038 = 2131298038;
  public static final int viewId2131298118 = 2131298118;

  public static final int viewId2131296393 = 2131296393;
  public static final int viewId2131296646 = 2131296646;
  public static final int viewId2131298039 = 2131298039;
  public static final int viewId2131298119 = 2131298119;

  public static final int viewId2131296394 = 2131296394;
  public static final int viewId2131296647 = 2131296647;
  public static final int viewId2131298040 = 2131298040;
  public static final int viewId2131298120 = 2131298120;

  /**
   * Blocks like this one mix values from far apart in the band. Here 2131296397 and 2131298121 sit
   * side by side, so finding a number means searching by name, not by its place in the file.
   */
  public static final int viewId2131296397 = 2131296397;
  public static final int viewId2131297624 = 2131297624;
  public static final int viewId2131298041 = 2131298041;
  public static final int viewId2131298121 = 2131298121;

  public static final int viewId2131296400 = 2131296400;
  public static final int viewId2131297625 = 2131297625;
  public static final int viewId2131298044 = 2131298044;
  public static final int viewId2131298122 = 2131298122;

  public static final int viewId2131296407 = 2131296407;
  public static final int viewId2131297626 = 2131297626;
  public static final int viewId2131298045 = 2131298045;
  public static final int viewId2131298123 = 2131298123;

  public static final int viewId2131296408 = 2131296408;
  public static final int viewId2131297627 = 2131297627;
  public static final int viewId2131298046 = 2131298046;
  public static final int viewId2131298124 = 2131298124;

  public static final int viewId2131296409 = 2131296409;
  public static final int viewId2131297639 = 2131297639;
  public static final int viewId2131298047 = 2131298047;
  public static final int viewId2131298125 = 2131298125;

  public static final int viewId2131296410 = 2131296410;
  public static final int viewId2131297640 = 2131297640;
  public static final int viewId2131298048 = 2131298048;
  public static final int viewId2131298126 = 2131298126;

  public static final int viewId2131296411 = 2131296411;
  public static final int viewId2131297641 = 2131297641;
  public static final int viewId2131298049 = 2131298049;
  public static final int viewId2131298127 = 2131298127;

  /**
   * Deleting or renaming a field here breaks the build of any code that names it. Old compiled
   * classes that already inlined the number keep working with the old value.
   */
  public static final int viewId2131296412 = 2131296412;
  public static final int viewId2131297645 = 2131297645;
  public static final int viewId2131298050 = 2131298050;
  public static final int viewId2131298128 = 2131298128;

  public static final int viewId2131296413 = 2131296413;
  public static final int viewId2131297652 = 2131297652;
  public static final int viewId2131298051 = 2131298051;
  public static final int viewId2131298129 = 2131298129;

  public static final int viewId2131296415 = 2131296415;
  public static final int viewId2131297725 = 2131297725;
  public static final int viewId2131298052 = 2131298052;
  public static final int viewId2131298130 = 2131298130;

  public static final int viewId2131296416 = 2131296416;
  public static final int viewId2131297768 = 2131297768;
  public static final int viewId2131298053 = 2131298053;
  public static final int viewId2131298131 = 2131298131;

  public static final int viewId2131296424 = 2131296424;
  public static final int viewId2131297770 = 2131297770;
  public static final int viewId2131298054 = 2131298054;
  public static final int viewId2131298133 = 2131298133;

  public static final int viewId2131296442 = 2131296442;
  public static final int viewId2131297778 = 2131297778;
  public static final int viewId2131298055 = 2131298055;
  public static final int viewId2131298134 = 2131298134;

  public static final int viewId2131296443 = 2131296443;
  public static final int viewId2131297780 = 2131297780;
  public static final int viewId2131298056 = 2131298056;
  public static final int viewId2131298135 = 2131298135;

  public static final int viewId2131296446 = 2131296446;
  public static final int viewId2131297781 = 2131297781;
  public static final int viewId2131298057 = 2131298057;
  public static final int viewId2131298136 = 2131298136;

  public static final int viewId2131296448 = 2131296448;
  public static final int viewId2131297783 = 2131297783;
  public static final int viewId2131298058 = 2131298058;
  public static final int viewId2131298137 = 2131298137;

  public static final int viewId2131296449 = 2131296449;
  public static final int viewId2131297786 = 2131297786;
  public static final int viewId2131298059 = 2131298059;
  public static final int viewId2131298139 = 2131298139;

  public static final int viewId2131296450 = 2131296450;
  public static final int viewId2131297825 = 2131297825;
  public static final int viewId2131298060 = 2131298060;
  public static final int viewId2131298141 = 2131298141;

  public static final int viewId2131296451 = 2131296451;
  public static final int viewId2131297851 = 2131297851;
  public static final int viewId2131298061 = 2131298061;
  public static final int viewId2131298163 = 2131298163;

  public static final int viewId2131296452 = 2131296452;
  public static final int viewId2131297853 = 2131297853;
  public static final int viewId2131298065 = 2131298065;
  public static final int viewId2131298169 = 2131298169;

  /**
   * In the last group, as in the others, each of the four fields is independent. None is computed
   * from another, so editing one literal changes only that field.
   */
  public static final int viewId2131296453 = 2131296453;
  public static final int viewId2131297854 = 2131297854;
  public static final int viewId2131298066 = 2131298066;
  /**
   * The class body ends with fields only. There are no methods, no static initializer and no
   * mutable state, so loading the class does no work beyond defining the constants.
   */
  public static final int viewId2131298172 = 2131298172;
}
