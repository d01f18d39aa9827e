/*
 * Defines named int constants, one per public static final field initialised with an integer
 * literal, so other code can refer to each number by name instead of repeating the literal. The
 * class holds no other state and no methods. Because each field is a compile-time constant, javac
 * copies its value into every class that uses it, and those values can appear as case labels in a
 * switch.
 */
package app.resources;

/**
 * Declared final, so no subclass can add to or shadow these constants. Its only members are the
 * static fields below, so callers read values through the class name and no state is shared
 * between instances.
 */
public final class ResourceIds2 {
    /**
     * Values rise strictly in declaration order from this field to the last one, and no two fields
     * share a value. A lookup that maps a number back to a name can rely on that uniqueness, but
     * must still match exact values, because the steps between neighbours are not always one.
     */
    public static final int Backing = 2131558400;
    public static final int abc_action_bar_home_description = 2131558401;
    public static final int abc_action_bar_up_description = 2131558402;
    public static final int abc_action_menu_overflow_description = 2131558403;
    public static final int abc_action_mode_done = 2131558404;
    public static final int abc_activity_chooser_view_see_all = 2131558405;
    public static final int abc_activitychooserview_choose_application = 2131558406;
    public static final int abc_capital_off = 2131558407;
    public static final int abc_capital_on = 2131558408;
    public static final int abc_font_family_body_1_material = 2131558409;
    public static final int abc_font_family_body_2_material = 2131558410;
    public static final int abc_font_family_button_material = 2131558411;
    public static final int abc_font_family_caption_material = 2131558412;
    public static final int abc_font_family_display_1_material = 2131558413;
    public static final int abc_font_family_display_2_material = 2131558414;
    public static final int abc_font_family_display_3_material = 2131558415;
    public static final int abc_font_family_display_4_material = 2131558416;
    public static final int abc_font_family_headline_material = 2131558417;
    public static final int abc_font_family_menu_material = 2131558418;
    public static final int abc_font_family_subhead_material = 2131558419;
    public static final int abc_font_family_title_material = 2131558420;
    public static final int abc_search_hint = 2131558421;
    public static final int abc_searchview_description_clear = 2131558422;
    public static final int abc_searchview_description_query = 2131558423;
    public static final int abc_searchview_description_search = 2131558424;
    public static final int abc_searchview_description_submit = 2131558425;
    public static final int abc_searchview_description_voice = 2131558426;
    public static final int abc_shareactionprovider_share_with = 2131558427;
    public static final int abc_shareactionprovider_share_with_application = 2131558428;
    public static final int abc_toolbar_collapse_description = 2131558429;
    /**
     * From here the fields run alphabetically by name, mostly one apart. Adding a field in the
     * middle does not change any neighbour's value, but a new value must not repeat any existing
     * number or uniqueness is lost.
     */
    public static final int add = 2131558430;
    public static final int address = 2131558431;
    public static final int addressDestination = 2131558432;
    public static final int addressDot = 2131558433;
    public static final int addressSource = 2131558434;
    public static final int afterNoon = 2131558435;
    public static final int app_name = 2131558436;
    public static final int appbar_scrolling_view_behavior = 2131558437;
    public static final int back = 2131558438;
    public static final int beforeNoon = 2131558439;
    public static final int bottom_sheet_behavior = 2131558440;
    public static final int cancel = 2131558441;
    public static final int cancelPersian = 2131558442;
    public static final int carType = 2131558443;
    public static final int centimeter = 2131558444;
    public static final int chairs = 2131558445;
    public static final int character_counter_pattern = 2131558446;
    public static final int checkboxChecked = 2131558447;
    public static final int checkboxUnChecked = 2131558448;
    public static final int city = 2131558449;
    public static final int cityDot = 2131558450;
    /**
     * The value jumps here from 2131558450 on cityDot to 2131558469, so the run is not contiguous.
     * Code that steps through a range of these numbers by adding one would reach values that no
     * field here holds.
     */
    public static final int company = 2131558469;
    public static final int companyType = 2131558470;
    public static final int contentDot = 2131558471;
    public static final int continuee = 2131558472;
    public static final int continues = 2131558473;
    public static final int count = 2131558474;
    public static final int day = 2131558475;
    public static final int description = 2131558476;
    public static final int destination = 2131558477;
    public static final int destinationInfo = 2131558478;
    public static final int discount = 2131558479;
    public static final int edit = 2131558480;
    public static final int enter = 2131558481;
    /**
     * The error_bus_api_ fields are ordered by their suffix as text, not as a number: 0, 1, 10, 11
     * and so on up to 19, then 2, 20 and onward. The suffix therefore cannot be added to a base
     * value. For code 2, error_bus_api_0 plus 2 gives 2131558484, which is error_bus_api_10, while
     * error_bus_api_2 is 2131558494.
     */
    public static final int error_bus_api_0  = 2131558482;
    public static final int error_bus_api_1  = 2131558483;
    public static final int error_bus_api_10  = 2131558484;
    public static final int error_bus_api_11  = 2131558485;
    public static final int error_bus_api_12  = 2131558486;
    public static final int error_bus_api_13  = 2131558487;
    public static final int error_bus_api_14  = 2131558488;
    public static final int error_bus_api_15  = 2131558489;
    public static final int error_bus_api_16  = 2131558490;
    public static final int error_bus_api_17  = 2131558491;
    public static final int error_bus_api_18  = 2131558492;
    public static final int error_bus_api_19  = 2131558493;
    /**
     * Here the text order moves from the 1x suffixes to 2, so this value sits after
     * error_bus_api_19 (2131558493) rather than right after error_bus_api_1 (2131558483).
     */
    public static final int error_bus_api_2  = 2131558494;
    public static final int error_bus_api_20  = 2131558495;
    public static final int error_bus_api_21  = 2131558496;
    public static final int error_bus_api_22  = 2131558497;
    public static final int error_bus_api_23  = 2131558498;
    /**
     * The suffixes skip from 23 to 26, and later from 29 to 31. A mapping from a numeric code to
     * one of these fields must therefore handle codes that have no field, rather than assume every
     * number in the range is present.
     */
    public static final int error_bus_api_26  = 2131558499;
    public static final int error_bus_api_27  = 2131558500;
    public static final int error_bus_api_28  = 2131558501;
    public static final int error_bus_api_29  = 2131558502;
    public static final int error_bus_api_3  = 2131558503;
    public static final int error_bus_api_31  = 2131558504;
    public static final int error_bus_api_32  = 2131558505;
    public static final int error_bus_api_4  = 2131558506;
    public static final int error_bus_api_5  = 2131558507;
    public static final int error_bus_api_6  = 2131558508;
    public static final int error_bus_api_7  = 2131558509;
    public static final int error_bus_api_8  = 2131558510;
    public static final int error_bus_api_9  = 2131558511;
    /**
     * The error_charter_api_ group uses the same text ordering. Suffix 10 comes right after 1, so
     * error_charter_api_10 is 2131558513 and error_charter_api_2 is 2131558514. There is no suffix
     * 0 in this group, unlike the bus group.
     */
    public static final int error_charter_api_1 = 2131558512;
    public static final int error_charter_api_10 = 2131558513;
    public static final int error_charter_api_2 = 2131558514;
    public static final int error_charter_api_3 = 2131558515;
    public static final int error_charter_api_4 = 2131558516;
    public static final int error_charter_api_5 = 2131558517;
    public static final int error_charter_api_6 = 2131558518;
    public static final int error_charter_api_7 = 2131558519;
    public static final int error_charter_api_8 = 2131558520;
    public static final int error_charter_api_9 = 2131558521;
    public static final int evening = 2131558522;
    public static final int exclusive = 2131558523;
    public static final int exit = 2131558524;
    public static final int exite_user = 2131558525;
    public static final int family = 2131558526;
    public static final int familyDestination = 2131558527;
    public static final int familyDot = 2131558528;
    public static final int finished = 2131558529;
    public static final int forName = 2131558530;
    public static final int from = 2131558531;
    public static final int going = 2131558532;
    public static final int goingBacking = 2131558533;
    public static final int goingBackingFree = 2131558534;
    /**
     * The value skips 2131558535 after goingBackingFree, so height is two above its predecessor,
     * not one.
     */
    public static final int height = 2131558536;
    public static final int hours = 2131558537;
    public static final int human = 2131558538;
    public static final int iconAcceptRuleNo = 2131558539;
    public static final int iconAcceptRuleYes = 2131558540;
    public static final int inWayMessageBusNotInWay = 2131558541;
    public static final int is = 2131558542;
    public static final int kilogram = 2131558543;
    public static final int length = 2131558544;
    public static final int limit = 2131558545;
    public static final int lump = 2131558546;
    /**
     * The massage-prefixed fields form an unbroken run from 2131558547 to 2131558575, one apart
     * and alphabetical by name. Inserting another field with that prefix means picking an unused
     * value, because all numbers inside the run are already taken.
     */
    public static final int massageAddressIsEmpty = 2131558547;
    public static final int massageAddressLowerTen = 2131558548;
    public static final int massageAddressMapIsEmpty = 2131558549;
    public static final int massageCityAddressIsEmpty = 2131558550;
    public static final int massageCompanyIsEmpty = 2131558551;
    public static final int massageCompanyLess = 2131558552;
    public static final int massageErrorRulesAccept = 2131558553;
    public static final int massageMobileInCorrect = 2131558554;
    public static final int massageMobileIsEmpty = 2131558555;
    public static final int massageMobileLowerEleven = 2131558556;
    public static final int massageNameIsEmpty = 2131558557;
    public static final int massageNameLess = 2131558558;
    public static final int massageNationalityCodeInCorrect = 2131558559;
    public static final int massageNationalityCodeIsEmpty = 2131558560;
    public static final int massageNationalityCodeLowerEleven = 2131558561;
    public static final int massagePhoneInCorrect = 2131558562;
    public static final int massagePhoneIsEmpty = 2131558563;
    public static final int massagePhoneLowerEleven = 2131558564;
    public static final int massagePostalCodeIncorrect = 2131558565;
    public static final int massagePostalCodeIncorrectOptional = 2131558566;
    public static final int massagePostalCodeIsEmpty = 2131558567;
    public static final int massagePostalCodeLowerTen = 2131558568;
    public static final int massageQuestionAccept = 2131558569;
    public static final int massageQuestionRemove = 2131558570;
    public static final int massageRemoveQuestion = 2131558571;
    public static final int massageRulesAccept = 2131558572;
    public static final int massageStateAddressIsEmpty = 2131558573;
    public static final int massageTerminalAddressIsEmpty = 2131558574;
    public static final int massageUserExitQuestion = 2131558575;
    public static final int messageSuccess = 2131558576;
    public static final int minute = 2131558577;
    public static final int mobile = 2131558578;
    public static final int mobileDestination = 2131558579;
    public static final int mobileDot = 2131558580;
    public static final int morning = 2131558581;
    public static final int myLocation = 2131558582;
    public static final int nationalCode = 2131558583;
    public static final int nationalCodeDot = 2131558584;
    public static final int nationalCodeOptional = 2131558585;
    public static final int nationalCodeOptionalDestination = 2131558586;
    /**
     * Two values, 2131558587 and 2131558588, are skipped after nationalCodeOptionalDestination, so
     * networkError is three above the field before it.
     */
    public static final int networkError = 2131558589;
    public static final int networkRetry = 2131558590;
    public static final int night = 2131558591;
    public static final int no = 2131558592;
    public static final int noDataExisted = 2131558593;
    public static final int noon = 2131558594;
    public static final int ok = 2131558595;
    public static final int other = 2131558596;
    public static final int password = 2131558597;
    public static final int password_toggle_content_description = 2131558598;
    /**
     * The four path_password_ fields hold consecutive values from 2131558599 to 2131558602. They
     * are ordered by name, and the strike_through variants come after the eye variants because the
     * names sort that way.
     */
    public static final int path_password_eye = 2131558599;
    public static final int path_password_eye_mask_strike_through = 2131558600;
    public static final int path_password_eye_mask_visible = 2131558601;
    public static final int path_password_strike_through = 2131558602;
    public static final int pay = 2131558603;
    public static final int payLink = 2131558604;
    public static final int phone = 2131558605;
    public static final int phoneDestination = 2131558606;
    public static final int phoneDot = 2131558607;
    public static final int phoneSource = 2131558608;
    public static final int postalCode = 2131558609;
    public static final int postalCodeDot = 2131558610;
    public static final int postalCodeOptional = 2131558611;
    public static final int postalCodeOptionalDestination = 2131558612;
    public static final int postalCodeOptionalSource = 2131558613;
    public static final int readmore = 2131558614;
    public static final int registry = 2131558615;
    public static final int save = 2131558616;
    public static final int search_menu_title = 2131558617;
    public static final int second = 2131558618;
    public static final int shopName = 2131558619;
    public static final int source = 2131558620;
    public static final int sourceInfo = 2131558621;
    public static final int state = 2131558622;
    public static final int stateDot = 2131558623;
    public static final int status_bar_notification_info_overflow = 2131558624;
    /**
     * After status_bar_notification_info_overflow (2131558624) the values make large jumps. This
     * field is 2131558635, the next is 2131558939, and stringShareAppUrl is 2131559042. Any range
     * check over these fields must use the real bounds, not count the fields.
     */
    public static final int stringAppErrorInstall = 2131558635;
    public static final int stringScoreAppPackageName = 2131558939;
    public static final int stringScoreAppUri = 2131558940;
    public static final int stringShareAppUrl = 2131559042;
    /**
     * Each stringTab…Caption field is directly followed by its matching Icon field at one higher:
     * Air 2131559063/2131559064, Bus 2131559065/2131559066, and so on through Taxi
     * 2131559073/2131559074. Code that derives an Icon value as Caption plus one depends on these
     * pairs staying adjacent and alphabetical.
     */
    public static final int stringTabAirCaption = 2131559063;
    public static final int stringTabAirIcon = 2131559064;
    public static final int stringTabBusCaption = 2131559065;
    public static final int stringTabBusIcon = 2131559066;
    public static final int stringTabCharterCaption = 2131559067;
    public static final int stringTabCharterIcon = 2131559068;
    public static final int stringTabInWayCaption = 2131559069;
    public static final int stringTabInWayIcon = 2131559070;
    public static final int stringTabPacketCaption = 2131559071;
    public static final int stringTabPacketIcon = 2131559072;
    public static final int stringTabTaxiCaption = 2131559073;
    public static final int stringTabTaxiIcon = 2131559074;
    /**
     * The value jumps from stringTabTaxiIcon (2131559074) to 2131559191, then runs one apart
     * through updateAppNotify.
     */
    public static final int study = 2131559191;
    public static final int syncData = 2131559192;
    public static final int terminal = 2131559193;
    public static final int to = 2131559194;
    public static final int travel = 2131559195;
    public static final int unitCount = 2131559196;
    public static final int until = 2131559197;
    public static final int update = 2131559198;
    public static final int updateApp = 2131559199;
    public static final int updateAppError = 2131559200;
    public static final int updateAppHint = 2131559201;
    public static final int updateAppNotify = 2131559202;
    /**
     * Five values, 2131559203 to 2131559207, are skipped after updateAppNotify (2131559202), so
     * userName starts at 2131559208.
     */
    public static final int userName = 2131559208;
    public static final int userType = 2131559209;
    public static final int width = 2131559210;
    /**
     * This is the highest value in the class, 2131559211. A new field named after yes in the sort
     * order would need a value above it to keep the strictly rising order described at the top of
     * the list.
     */
    public static final int yes = 2131559211;
}
