/*
 * Keeps the in-memory list of shopping item records stored in the SQLite table Objects, each row
 * holding a name, a department ID, an image ID and a unit ID. initTable inserts a fixed catalogue
 * under explicit IDs 1 to 174, and resetNames later rewrites only those rows' names from the app's
 * string resources. The onAdd, onRemove, onReplace and clear overrides keep a case-insensitive
 * name index in step with the list, and getByName reads that index. Removing an item first removes
 * the shop links and list entries pointing at it. For XML transfer, fillExportData writes one node
 * per row, and importElement either reuses an item with the same name or builds a new one with its
 * department and unit IDs translated through the import's ID map.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;

/**
 * Extends the generic DataList for ItemObject rows and adds one piece of state of its own,
 * nameHash. Every list change that reaches the onAdd, onRemove, onReplace or clear overrides below
 * also updates that index. Any new way of changing the list needs the same treatment, or getByName
 * will drift from the list's contents.
 */
public class ItemObjectCollection extends DataList<ItemObject> {
    /**
     * The one table name used by getTable, by the seeding inserts in initObject and by the name
     * updates in updateObject, so those three always work against the same table.
     */
    public static final String TABLE_OBJECT = "Objects";

    /**
     * These column names also serve as XML attribute names in fillExportData and importElement,
     * and as keys into the import ID map. Changing one therefore changes the export format and the
     * map lookup at the same time.
     */
    public static final String COL_ID_DEPARTMENT = "DepartmentID";
    public static final String COL_NAME = "Name";
    /**
     * ImageID is declared and indexed in getQuery, but initObject never writes it. Seeded rows are
     * left with whatever the table gives a column that an insert omits. fillExportData and
     * importElement do not carry it either.
     */
    public static final String COL_ID_IMAGE = "ImageID";
    public static final String COL_ID_UNIT = "UnitID";

    /**
     * Fixed IDs of the built-in catalogue, running consecutively from 1 to 174 across the groups
     * below. initTable stores each row with its constant as the ID column, and resetNames updates
     * by the same constant. Two constants must never share a value. If a value is changed here,
     * resetNames would rename whatever row holds the new number in an existing database, not the
     * row seeded under the old one.
     */
    public static final long ID_CUCUMBERS = 1;
    public static final long ID_TOMATOES = 2;
    public static final long ID_POTATO = 3;
    public static final long ID_ONION = 4;
    public static final long ID_BEET = 5;
    public static final long ID_CARROTS = 6;
    public static final long ID_MUSHROOMS = 7;
    public static final long ID_ZUCCHINI = 8;

    public static final long ID_APPLES = 9;
    public static final long ID_BANANAS = 10;
    public static final long ID_PEACHES = 11;
    public static final long ID_ORANGES = 12;
    public static final long ID_TANGERINES = 13;
    public static final long ID_KIWI = 14;
    public static final long ID_PINEAPPLE = 15;
    public static final long ID_MANGO = 16;
    public static final long ID_PEARS = 17;
    public static final long ID_LEMON = 18;

    public static final long ID_MILK = 19;
    public static final long ID_SOUR_CREAM = 20;
    public static final long ID_CHEESE = 21;
    public static final long ID_YOGURT = 22;
    public static final long ID_KEFIR = 23;
    public static final long ID_COTTAGE_CHEESE = 24;
    public static final long ID_MAYONNAISE = 25;

    public static final long ID_ICE_CREAM = 26;
    public static final long ID_FROZEN_VEGETABLES = 27;
    public static final long ID_FROZEN_PANCAKES = 28;
    public static final long ID_FROZEN_PIZZA = 29;

    public static final long ID_CHICKEN = 30;
    public static final long ID_TURKEY = 31;
    public static final long ID_VEAL = 32;
    public static final long ID_LAMB = 33;
    public static final long ID_BEEF = 34;
    public static final long ID_PORK = 35;
    public static final long ID_HAM = 36;
    public static final long ID_FRANKFURTERS = 37;
    public static final long ID_SAUSAGE = 38;
    public static final long ID_CHOP = 39;
    public static final long ID_MEAT = 40;

    public static final long ID_FISH = 41;
    public static final long ID_SALMON = 42;
    public static final long ID_STURGEON = 43;
    public static final long ID_SEAFOODS = 44;
    public static final long ID_SQUID = 45;
    public static final long ID_SHRIMP = 46;

    public static final long ID_BREAD = 47;
    public static final long ID_BUNS = 48;
    public static final long ID_PITA = 49;

    public static final long ID_CAKE = 50;
    public static final long ID_PIE = 51;
    public static final long ID_CANDY = 52;
    public static final long ID_COOKIES = 53;
    public static final long ID_WAFFLES = 54;
    public static final long ID_BISCUITS = 55;
    public static final long ID_CHOCOLATE = 56;
    public static final long ID_GINGERBREADS = 57;

    public static final long ID_CANNED_MEAT = 58;
    public static final long ID_CANNED_FISH = 59;
    public static final long ID_CANNED_VEGETABLES = 60;

    public static final long ID_PASTA = 61;
    public static final long ID_RICE = 62;
    public static final long ID_MILLET = 63;
    public static final long ID_BUCKWHEAT = 64;
    public static final long ID_OATMEAL = 65;
    public static final long ID_COFFEE = 66;
    public static final long ID_TEA = 67;
    public static final long ID_SUGAR = 68;
    public static final long ID_FLOUR = 69;
    public static final long ID_SODA = 70;
    public static final long ID_SPICES = 71;
    public static final long ID_PEPPER = 72;
    public static final long ID_KETCHUP = 73;

    public static final long ID_JUICE = 74;
    public static final long ID_ICE_TEA = 75;
    public static final long ID_FIZZY_DRINK = 76;
    public static final long ID_WATER = 77;
    public static final long ID_MINERAL_WATER = 78;

    public static final long ID_COGNAC = 79;
    public static final long ID_BRANDY = 80;
    public static final long ID_WINE = 81;
    public static final long ID_RED_WINE = 82;
    public static final long ID_WHITE_WINE = 83;
    public static final long ID_VODKA = 84;
    public static final long ID_TEQUILA = 85;
    public static final long ID_BEER = 86;
    public static final long ID_GIN = 87;
    public static final long ID_LIQUEUR = 88;

    public static final long ID_FEED = 89;
    public static final long ID_COLLAR = 90;

    public static final long ID_BABY_FOOD = 91;
    public static final long ID_TOYS = 92;
    public static final long ID_MILK_FORMULA = 93;
    public static final long ID_POWDER = 94;
    public static final long ID_CHILD_SOAP = 95;
    public static final long ID_CHILD_SHAMPOO = 96;
    public static final long ID_DIAPERS = 97;
    public static final long ID_NAPPIES = 98;

    public static final long ID_PEN = 99;
    public static final long ID_PENCIL = 100;
    public static final long ID_RULER = 101;
    public static final long ID_CLIPS = 102;
    public static final long ID_RUBBER = 103;
    public static final long ID_WRITING_BOOK = 104;
    public static final long ID_FOLDER = 105;
    public static final long ID_FILE = 106;

    public static final long ID_PILLS = 107;
    public static final long ID_SHAMPOO = 108;
    public static final long ID_SOAP = 109;
    public static final long ID_SHOWER_GEL = 110;
    public static final long ID_TOOTHPASTE = 111;
    public static final long ID_DEODORANT = 112;
    public static final long ID_HAIR_DYE = 113;
    public static final long ID_LIPSTICK = 114;
    public static final long ID_COTTON_PADS = 115;
    public static final long ID_EAR_STICKS = 116;
    public static final long ID_COLOGNE = 117;
    public static final long ID_PERFUME = 118;
    public static final long ID_TOILET_WATER = 119;
    public static final long ID_TOILET_PAPER = 120;

    public static final long ID_WEIGHT = 121;
    public static final long ID_BICYCLE = 122;
    public static final long ID_TRAINER = 123;
    public static final long ID_RACKET = 124;
    public static final long ID_BALL = 125;
    public static final long ID_BASEBALL_BAT = 126;

    public static final long ID_PULLOVER = 127;
    public static final long ID_JACKET = 128;
    public static final long ID_T_SHIRT = 129;
    public static final long ID_SHIRT = 130;
    public static final long ID_VEST = 131;
    public static final long ID_PANTS = 132;
    public static final long ID_SHORTS = 133;
    public static final long ID_TROUSERS = 134;
    public static final long ID_JEANS = 135;
    public static final long ID_CAP = 136;
    public static final long ID_HAT = 137;

    public static final long ID_SOCKS = 138;
    public static final long ID_GLOVES = 139;
    public static final long ID_SHOES = 140;
    public static final long ID_RUNNING_SHOES = 141;
    public static final long ID_SLIPPERS = 142;

    public static final long ID_TV = 143;
    public static final long ID_PLAYER = 144;
    public static final long ID_HOME_THEATER = 145;
    public static final long ID_LOUDSPEACKERS = 146;
    public static final long ID_HEADPHONES = 147;
    public static final long ID_MICROPHONE = 148;
    public static final long ID_CAMCORDER = 149;
    public static final long ID_CAMERA = 150;
    public static final long ID_WEB_CAMERA = 151;

    public static final long ID_WASHING_MACHINE = 152;
    public static final long ID_MIXER = 153;
    public static final long ID_FRIDGE = 154;
    public static final long ID_MICROWAVE = 155;
    public static final long ID_KETTLE = 156;
    public static final long ID_VACUUM_CLEANER = 157;

    public static final long ID_FLOWERPOT = 158;
    public static final long ID_PLANT = 159;
    public static final long ID_WATERING_CAN = 160;
    public static final long ID_FERTILIZER = 161;

    public static final long ID_WINDSCREEN_WIPERS = 162;
    public static final long ID_FRESHENER = 163;
    public static final long ID_ANTI_FREEZING_GREASE = 164;

    public static final long ID_BATTERY = 165;
    public static final long ID_COMB = 166;

    public static final long ID_CIGARETTES = 167;

    public static final long ID_CLEANER = 168;

    public static final long ID_REFUSE_BAGS = 169;
    public static final long ID_CUP = 170;
    public static final long ID_PLATE = 171;
    public static final long ID_FORK = 172;
    public static final long ID_KNIFE = 173;
    public static final long ID_SPOON = 174;

    private Hashtable<String, ItemObject> nameHash = new Hashtable<>();

    /**
     * Factory hook that turns the cursor's current row into an ItemObject; reading the individual
     * columns happens in the ItemObject constructor.
     */
    @Override
    protected ItemObject createObject(Cursor c) {
        return new ItemObject(c);
    }

    /**
     * Gives the inherited DataList code the table to query for this collection.
     */
    @Override
    public String getTable() {
        return TABLE_OBJECT;
    }

    /**
     * Builds the creation SQL as one string. The table part comes from the inherited getQuery,
     * which takes three parallel arrays: column names, SQL types, and a flag that is true for the
     * three ID columns and false for Name. Entry i of each array describes the same column, so the
     * arrays must stay equal in length and order. After the table part, one index per ID column is
     * appended, each named by an IndexHelper constant.
     */
    @Override
    public String getQuery() {
        return super.getQuery(
                new String[]{COL_ID_DEPARTMENT, COL_NAME, COL_ID_IMAGE, COL_ID_UNIT},
                new String[]{"INTEGER", "TEXT", "INTEGER", "INTEGER"},
                new boolean[]{true, false, true, true}
        ) + createIndex(IndexHelper.INDEX_IO_DEPARTMENT, new String[]{COL_ID_DEPARTMENT})
                + createIndex(IndexHelper.INDEX_IO_IMAGE, new String[]{COL_ID_IMAGE})
                + createIndex(IndexHelper.INDEX_IO_UNIT, new String[]{COL_ID_UNIT});
    }

    /**
     * Loads every row with no filter, ordered by Name ascending. SQLite compares text with its
     * BINARY collation unless the column says otherwise, so uppercase letters sort before
     * lowercase ones: a row named "Zucchini" comes back before one named "apples".
     */
    @Override
    public void load() {
        super.load(null, COL_NAME + " ASC");
    }

    /**
     * Seeds the table with one initObject call per ID constant, each passing the localized name, a
     * department ID and a unit ID. Every name is read through ShoppingList.getActivity()'s
     * resources, so an activity must be available when this runs. The stored names are in whatever
     * language those resources resolve to at that moment. Because each ID is passed explicitly,
     * the order of the calls does not affect which key a row receives.
     */
    @Override
    public void initTable(SQLiteDatabase db) {
        // Rows 1 to 8 all pass department 1 and unit 2. initObject stores these numbers as given
        // and does not check that matching department or unit rows exist.
        initObject(db, ID_CUCUMBERS,
                ShoppingList.getActivity().getResources().getString(R.string.o_cucumbers),
                1L, 2L);
        initObject(db, ID_TOMATOES,
                ShoppingList.getActivity().getResources().getString(R.string.o_tomatoes),
                1L, 2L);
        initObject(db, ID_POTATO,
                ShoppingList.getActivity().getResources().getString(R.string.o_potato),
                1L, 2L);
        initObject(db, ID_ONION,
                ShoppingList.getActivity().getResources().getString(R.string.o_onion),
                1L, 2L);
        initObject(db, ID_BEET,
                ShoppingList.getActivity().getResources().getString(R.string.o_beet),
                1L, 2L);
        initObject(db, ID_CARROTS,
                ShoppingList.getActivity().getResources().getString(R.string.o_carrots),
                1L, 2L);
        initObject(db, ID_MUSHROOMS,
                ShoppingList.getActivity().getResources().getString(R.string.o_mushrooms),
                1L, 2L);
        initObject(db, ID_ZUCCHINI,
                ShoppingList.getActivity().getResources().getString(R.string.o_zucchini),
                1L, 2L);

        // Rows 9 to 18 pass department 2 and, except for one row below, unit 2.
        initObject(db, ID_APPLES,
                ShoppingList.getActivity().getResources().getString(R.string.o_apples),
                2L, 2L);
        initObject(db, ID_BANANAS,
                ShoppingList.getActivity().getResources().getString(R.string.o_bananas),
                2L, 2L);
        initObject(db, ID_PEACHES,
                ShoppingList.getActivity().getResources().getString(R.string.o_peaches),
                2L, 2L);
        initObject(db, ID_ORANGES,
                ShoppingList.getActivity().getResources().getString(R.string.o_oranges),
                2L, 2L);
        initObject(db, ID_TANGERINES,
                ShoppingList.getActivity().getResources().getString(R.string.o_tangerines),
                2L, 2L);
        initObject(db, ID_KIWI,
                ShoppingList.getActivity().getResources().getString(R.string.o_kiwi),
                2L, 2L);
        // This row passes unit 0, unlike the unit 2 used by every other department 2 row.
        initObject(db, ID_PINEAPPLE,
                ShoppingList.getActivity().getResources().getString(R.string.o_pineapple),
                2L, 0L);
        initObject(db, ID_MANGO,
                ShoppingList.getActivity().getResources().getString(R.string.o_mango),
                2L, 2L);
        initObject(db, ID_PEARS,
                ShoppingList.getActivity().getResources().getString(R.string.o_pears),
                2L, 2L);
        initObject(db, ID_LEMON,
                ShoppingList.getActivity().getResources().getString(R.string.o_lemon),
                2L, 2L);

        // Rows 19 to 25 pass 0 for both department and unit. Elsewhere 0 appears only as a unit.
        initObject(db, ID_MILK,
                ShoppingList.getActivity().getResources().getString(R.string.o_milk),
                0L, 0L);
        initObject(db, ID_SOUR_CREAM,
                ShoppingList.getActivity().getResources().getString(R.string.o_sour_cream),
                0L, 0L);
        initObject(db, ID_CHEESE,
                ShoppingList.getActivity().getResources().getString(R.string.o_cheese),
                0L, 0L);
        initObject(db, ID_YOGURT,
                ShoppingList.getActivity().getResources().getString(R.string.o_yogurt),
                0L, 0L);
        initObject(db, ID_KEFIR,
                ShoppingList.getActivity().getResources().getString(R.string.o_kefir),
                0L, 0L);
        initObject(db, ID_COTTAGE_CHEESE,
                ShoppingList.getActivity().getResources().getString(R.string.o_cottage_cheese),
                0L, 0L);
        initObject(db, ID_MAYONNAISE,
                ShoppingList.getActivity().getResources().getString(R.string.o_mayonnaise),
                0L, 0L);

        // Rows 26 to 29 pass department 27, the highest department number in this method, although
        // they are seeded fourth. Department numbers do not follow insertion order or ID order
        // anywhere in this method.
        initObject(db, ID_ICE_CREAM,
                ShoppingList.getActivity().getResources().getString(R.string.o_ice_cream),
                27L, 0L);
        initObject(db, ID_FROZEN_VEGETABLES,
                ShoppingList.getActivity().getResources().getString(R.string.o_frozen_vegetables),
                27L, 0L);
        initObject(db, ID_FROZEN_PANCAKES,
                ShoppingList.getActivity().getResources().getString(R.string.o_frozen_pancakes),
                27L, 0L);
        initObject(db, ID_FROZEN_PIZZA,
                ShoppingList.getActivity().getResources().getString(R.string.o_frozen_pizza),
                27L, 0L);

        // Department 3 rows pass unit 0, except the frankfurters row, which passes unit 2.
        initObject(db, ID_CHICKEN,
                ShoppingList.getActivity().getResources().getString(R.string.o_chicken),
                3L, 0L);
        initObject(db, ID_TURKEY,
                ShoppingList.getActivity().getResources().getString(R.string.o_turkey),
                3L, 0L);
        initObject(db, ID_VEAL,
                ShoppingList.getActivity().getResources().getString(R.string.o_veal),
                3L, 0L);
        initObject(db, ID_LAMB,
                ShoppingList.getActivity().getResources().getString(R.string.o_lamb),
                3L, 0L);
        initObject(db, ID_BEEF,
                ShoppingList.getActivity().getResources().getString(R.string.o_beef),
                3L, 0L);
        initObject(db, ID_PORK,
                ShoppingList.getActivity().getResources().getString(R.string.o_pork),
                3L, 0L);
        initObject(db, ID_HAM,
                ShoppingList.getActivity().getResources().getString(R.string.o_ham),
                3L, 0L);
        initObject(db, ID_FRANKFURTERS,
                ShoppingList.getActivity().getResources().getString(R.string.o_frankfurters),
                3L, 2L);
        initObject(db, ID_SAUSAGE,
                ShoppingList.getActivity().getResources().getString(R.string.o_sausage),
                3L, 0L);
        initObject(db, ID_CHOP,
                ShoppingList.getActivity().getResources().getString(R.string.o_chop),
                3L, 0L);
        initObject(db, ID_MEAT,
                ShoppingList.getActivity().getResources().getString(R.string.o_meat),
                3L, 0L);

        // Department 4 rows pass unit 0, except the seafoods row, which passes unit 2.
        initObject(db, ID_FISH,
                ShoppingList.getActivity().getResources().getString(R.string.o_fish),
                4L, 0L);
        initObject(db, ID_SALMON,
                ShoppingList.getActivity().getResources().getString(R.string.o_salmon),
                4L, 0L);
        initObject(db, ID_STURGEON,
                ShoppingList.getActivity().getResources().getString(R.string.o_sturgeon),
                4L, 0L);
        initObject(db, ID_SEAFOODS,
                ShoppingList.getActivity().getResources().getString(R.string.o_seafoods),
                4L, 2L);
        initObject(db, ID_SQUID,
                ShoppingList.getActivity().getResources().getString(R.string.o_squid),
                4L, 0L);
        initObject(db, ID_SHRIMP,
                ShoppingList.getActivity().getResources().getString(R.string.o_shrimp),
                4L, 0L);

        initObject(db, ID_BREAD,
                ShoppingList.getActivity().getResources().getString(R.string.o_bread),
                5L, 0L);
        initObject(db, ID_BUNS,
                ShoppingList.getActivity().getResources().getString(R.string.o_buns),
                5L, 0L);
        initObject(db, ID_PITA,
                ShoppingList.getActivity().getResources().getString(R.string.o_pita),
                5L, 0L);

        // In department 6, the candy, cookies, waffles and biscuits rows pass unit 1; the cake,
        // pie, chocolate and gingerbread rows pass unit 0.
        initObject(db, ID_CAKE,
                ShoppingList.getActivity().getResources().getString(R.string.o_cake),
                6L, 0L);
        initObject(db, ID_PIE,
                ShoppingList.getActivity().getResources().getString(R.string.o_pie),
                6L, 0L);
        initObject(db, ID_CANDY,
                ShoppingList.getActivity().getResources().getString(R.string.o_candy),
                6L, 1L);
        initObject(db, ID_COOKIES,
                ShoppingList.getActivity().getResources().getString(R.string.o_cookies),
                6L, 1L);
        initObject(db, ID_WAFFLES,
                ShoppingList.getActivity().getResources().getString(R.string.o_waffles),
                6L, 1L);
        initObject(db, ID_BISCUITS,
                ShoppingList.getActivity().getResources().getString(R.string.o_biscuits),
                6L, 1L);
        initObject(db, ID_CHOCOLATE,
                ShoppingList.getActivity().getResources().getString(R.string.o_chocolate),
                6L, 0L);
        initObject(db, ID_GINGERBREADS,
                ShoppingList.getActivity().getResources().getString(R.string.o_gingerbreads),
                6L, 0L);

        // The canned rows, IDs 58 to 60, pass department 8 and are inserted before the department
        // 7 rows that follow them, matching their lower IDs rather than their department number.
        initObject(db, ID_CANNED_MEAT,
                ShoppingList.getActivity().getResources().getString(R.string.o_canned_meat),
                8L, 0L);
        initObject(db, ID_CANNED_FISH,
                ShoppingList.getActivity().getResources().getString(R.string.o_canned_fish),
                8L, 0L);
        initObject(db, ID_CANNED_VEGETABLES,
                ShoppingList.getActivity().getResources().getString(R.string.o_canned_vegetables),
                8L, 0L);

        // Department 7 rows, IDs 61 to 73, pass unit 0 apart from the sugar row, which passes unit
        // 2.
        initObject(db, ID_PASTA,
                ShoppingList.getActivity().getResources().getString(R.string.o_pasta),
                7L, 0L);
        initObject(db, ID_RICE,
                ShoppingList.getActivity().getResources().getString(R.string.o_rice),
                7L, 0L);
        initObject(db, ID_MILLET,
                ShoppingList.getActivity().getResources().getString(R.string.o_millet),
                7L, 0L);
        initObject(db, ID_BUCKWHEAT,
                ShoppingList.getActivity().getResources().getString(R.string.o_buckwheat),
                7L, 0L);
        initObject(db, ID_OATMEAL,
                ShoppingList.getActivity().getResources().getString(R.string.o_oatmeal),
                7L, 0L);
        initObject(db, ID_COFFEE,
                ShoppingList.getActivity().getResources().getString(R.string.o_coffee),
                7L, 0L);
        initObject(db, ID_TEA,
                ShoppingList.getActivity().getResources().getString(R.string.o_tea),
                7L, 0L);
        initObject(db, ID_SUGAR,
                ShoppingList.getActivity().getResources().getString(R.string.o_sugar),
                7L, 2L);
        initObject(db, ID_FLOUR,
                ShoppingList.getActivity().getResources().getString(R.string.o_flour),
                7L, 0L);
        initObject(db, ID_SODA,
                ShoppingList.getActivity().getResources().getString(R.string.o_soda),
                7L, 0L);
        initObject(db, ID_SPICES,
                ShoppingList.getActivity().getResources().getString(R.string.o_spices),
                7L, 0L);
        initObject(db, ID_PEPPER,
                ShoppingList.getActivity().getResources().getString(R.string.o_pepper),
                7L, 0L);
        initObject(db, ID_KETCHUP,
                ShoppingList.getActivity().getResources().getString(R.string.o_ketchup),
                7L, 0L);


        // Rows 74 to 78 pass department 10, while rows 79 to 88 below pass department 9. The fizzy
        // drink row and the two water rows share unit 12 with every department 9 row; juice and
        // iced tea pass unit 0.
        initObject(db, ID_JUICE,
                ShoppingList.getActivity().getResources().getString(R.string.o_juice),
                10L, 0L);
        initObject(db, ID_ICE_TEA,
                ShoppingList.getActivity().getResources().getString(R.string.o_ice_tea),
                10L, 0L);
        initObject(db, ID_FIZZY_DRINK,
                ShoppingList.getActivity().getResources().getString(R.string.o_fizzy_drink),
                10L, 12L);
        initObject(db, ID_WATER,
                ShoppingList.getActivity().getResources().getString(R.string.o_water),
                10L, 12L);
        initObject(db, ID_MINERAL_WATER,
                ShoppingList.getActivity().getResources().getString(R.string.o_mineral_water),
                10L, 12L);


        initObject(db, ID_COGNAC,
                ShoppingList.getActivity().getResources().getString(R.string.o_cognac),
                9L, 12L);
        initObject(db, ID_BRANDY,
                ShoppingList.getActivity().getResources().getString(R.string.o_brandy),
                9L, 12L);
        initObject(db, ID_WINE,
                ShoppingList.getActivity().getResources().getString(R.string.o_wine),
                9L, 12L);
        initObject(db, ID_RED_WINE,
                ShoppingList.getActivity().getResources().getString(R.string.o_red_wine),
                9L, 12L);
        initObject(db, ID_WHITE_WINE,
                ShoppingList.getActivity().getResources().getString(R.string.o_white_wine),
                9L, 12L);
        initObject(db, ID_VODKA,
                ShoppingList.getActivity().getResources().getString(R.string.o_vodka),
                9L, 12L);
        initObject(db, ID_TEQUILA,
                ShoppingList.getActivity().getResources().getString(R.string.o_tequila),
                9L, 12L);
        initObject(db, ID_BEER,
                ShoppingList.getActivity().getResources().getString(R.string.o_beer),
                9L, 12L);
        initObject(db, ID_GIN,
                ShoppingList.getActivity().getResources().getString(R.string.o_gin),
                9L, 12L);
        initObject(db, ID_LIQUEUR,
                ShoppingList.getActivity().getResources().getString(R.string.o_liqueur),
                9L, 12L);

        // Department 11 holds only rows 89 and 90, both with unit 0.
        initObject(db, ID_FEED,
                ShoppingList.getActivity().getResources().getString(R.string.o_feed),
                11L, 0L);
        initObject(db, ID_COLLAR,
                ShoppingList.getActivity().getResources().getString(R.string.o_collar),
                11L, 0L);

        // Department 12 rows pass unit 0, except diapers and nappies, which pass unit 1.
        initObject(db, ID_BABY_FOOD,
                ShoppingList.getActivity().getResources().getString(R.string.o_baby_food),
                12L, 0L);
        initObject(db, ID_TOYS,
                ShoppingList.getActivity().getResources().getString(R.string.o_toys),
                12L, 0L);
        initObject(db, ID_MILK_FORMULA,
                ShoppingList.getActivity().getResources().getString(R.string.o_milk_formula),
                12L, 0L);
        initObject(db, ID_POWDER,
                ShoppingList.getActivity().getResources().getString(R.string.o_powder),
                12L, 0L);
        initObject(db, ID_CHILD_SOAP,
                ShoppingList.getActivity().getResources().getString(R.string.o_child_soap),
                12L, 0L);
        initObject(db, ID_CHILD_SHAMPOO,
                ShoppingList.getActivity().getResources().getString(R.string.o_child_shampoo),
                12L, 0L);
        initObject(db, ID_DIAPERS,
                ShoppingList.getActivity().getResources().getString(R.string.o_diapers),
                12L, 1L);
        initObject(db, ID_NAPPIES,
                ShoppingList.getActivity().getResources().getString(R.string.o_nappies),
                12L, 1L);

        // Rows 99 to 106 pass department 14, and the single pills row after them passes 13. Here
        // too the department number does not grow with the ID. Only the clips row and the pills
        // row pass unit 1 in this stretch.
        initObject(db, ID_PEN,
                ShoppingList.getActivity().getResources().getString(R.string.o_pen),
                14L, 0L);
        initObject(db, ID_PENCIL,
                ShoppingList.getActivity().getResources().getString(R.string.o_pencil),
                14L, 0L);
        initObject(db, ID_RULER,
                ShoppingList.getActivity().getResources().getString(R.string.o_ruler),
                14L, 0L);
        initObject(db, ID_CLIPS,
                ShoppingList.getActivity().getResources().getString(R.string.o_clips),
                14L, 1L);
        initObject(db, ID_RUBBER,
                ShoppingList.getActivity().getResources().getString(R.string.o_rubber),
                14L, 0L);
        initObject(db, ID_WRITING_BOOK,
                ShoppingList.getActivity().getResources().getString(R.string.o_writing_book),
                14L, 0L);
        initObject(db, ID_FOLDER,
                ShoppingList.getActivity().getResources().getString(R.string.o_folder),
                14L, 0L);
        initObject(db, ID_FILE,
                ShoppingList.getActivity().getResources().getString(R.string.o_file),
                14L, 0L);

        initObject(db, ID_PILLS,
                ShoppingList.getActivity().getResources().getString(R.string.o_pills),
                13L, 1L);

        // Department 15 rows pass unit 1 for cotton pads, ear sticks and toilet paper, and unit 0
        // for the other ten.
        initObject(db, ID_SHAMPOO,
                ShoppingList.getActivity().getResources().getString(R.string.o_shampoo),
                15L, 0L);
        initObject(db, ID_SOAP,
                ShoppingList.getActivity().getResources().getString(R.string.o_soap),
                15L, 0L);
        initObject(db, ID_SHOWER_GEL,
                ShoppingList.getActivity().getResources().getString(R.string.o_shower_gel),
                15L, 0L);
        initObject(db, ID_TOOTHPASTE,
                ShoppingList.getActivity().getResources().getString(R.string.o_toothpaste),
                15L, 0L);
        initObject(db, ID_DEODORANT,
                ShoppingList.getActivity().getResources().getString(R.string.o_deodorant),
                15L, 0L);
        initObject(db, ID_HAIR_DYE,
                ShoppingList.getActivity().getResources().getString(R.string.o_hair_dye),
                15L, 0L);
        initObject(db, ID_LIPSTICK,
                ShoppingList.getActivity().getResources().getString(R.string.o_lipstick),
                15L, 0L);
        initObject(db, ID_COTTON_PADS,
                ShoppingList.getActivity().getResources().getString(R.string.o_cotton_pads),
                15L, 1L);
        initObject(db, ID_EAR_STICKS,
                ShoppingList.getActivity().getResources().getString(R.string.o_ear_sticks),
                15L, 1L);
        initObject(db, ID_COLOGNE,
                ShoppingList.getActivity().getResources().getString(R.string.o_cologne),
                15L, 0L);
        initObject(db, ID_PERFUME,
                ShoppingList.getActivity().getResources().getString(R.string.o_perfume),
                15L, 0L);
        initObject(db, ID_TOILET_WATER,
                ShoppingList.getActivity().getResources().getString(R.string.o_toilet_water),
                15L, 0L);
        initObject(db, ID_TOILET_PAPER,
                ShoppingList.getActivity().getResources().getString(R.string.o_toilet_paper),
                15L, 1L);

        initObject(db, ID_WEIGHT,
                ShoppingList.getActivity().getResources().getString(R.string.o_weight),
                16L, 0L);
        initObject(db, ID_BICYCLE,
                ShoppingList.getActivity().getResources().getString(R.string.o_bicycle),
                16L, 0L);
        initObject(db, ID_TRAINER,
                ShoppingList.getActivity().getResources().getString(R.string.o_trainer),
                16L, 0L);
        initObject(db, ID_RACKET,
                ShoppingList.getActivity().getResources().getString(R.string.o_racket),
                16L, 0L);
        initObject(db, ID_BALL,
                ShoppingList.getActivity().getResources().getString(R.string.o_ball),
                16L, 0L);
        initObject(db, ID_BASEBALL_BAT,
                ShoppingList.getActivity().getResources().getString(R.string.o_baseball_bat),
                16L, 0L);

        // Department 17 rows pass unit 0 except socks and gloves. Those two pass unit 13, the same
        // unit as all three department 18 rows that follow.
        initObject(db, ID_PULLOVER,
                ShoppingList.getActivity().getResources().getString(R.string.o_pullover),
                17L, 0L);
        initObject(db, ID_JACKET,
                ShoppingList.getActivity().getResources().getString(R.string.o_jacket),
                17L, 0L);
        initObject(db, ID_T_SHIRT,
                ShoppingList.getActivity().getResources().getString(R.string.o_t_shirt),
                17L, 0L);
        initObject(db, ID_SHIRT,
                ShoppingList.getActivity().getResources().getString(R.string.o_shirt),
                17L, 0L);
        initObject(db, ID_VEST,
                ShoppingList.getActivity().getResources().getString(R.string.o_vest),
                17L, 0L);
        initObject(db, ID_PANTS,
                ShoppingList.getActivity().getResources().getString(R.string.o_pants),
                17L, 0L);
        initObject(db, ID_SHORTS,
                ShoppingList.getActivity().getResources().getString(R.string.o_shorts),
                17L, 0L);
        initObject(db, ID_TROUSERS,
                ShoppingList.getActivity().getResources().getString(R.string.o_trousers),
                17L, 0L);
        initObject(db, ID_JEANS,
                ShoppingList.getActivity().getResources().getString(R.string.o_jeans),
                17L, 0L);
        initObject(db, ID_CAP,
                ShoppingList.getActivity().getResources().getString(R.string.o_cap),
                17L, 0L);
        initObject(db, ID_HAT,
                ShoppingList.getActivity().getResources().getString(R.string.o_hat),
                17L, 0L);
        initObject(db, ID_SOCKS,
                ShoppingList.getActivity().getResources().getString(R.string.o_socks),
                17L, 13L);
        initObject(db, ID_GLOVES,
                ShoppingList.getActivity().getResources().getString(R.string.o_gloves),
                17L, 13L);

        initObject(db, ID_SHOES,
                ShoppingList.getActivity().getResources().getString(R.string.o_shoes),
                18L, 13L);
        initObject(db, ID_RUNNING_SHOES,
                ShoppingList.getActivity().getResources().getString(R.string.o_running_shoes),
                18L, 13L);
        initObject(db, ID_SLIPPERS,
                ShoppingList.getActivity().getResources().getString(R.string.o_slippers),
                18L, 13L);


        // Rows 143 to 151 pass department 20, and rows 152 to 157 after them pass department 19,
        // again inserted in ID order rather than department order.
        initObject(db, ID_TV,
                ShoppingList.getActivity().getResources().getString(R.string.o_TV),
                20L, 0L);
        initObject(db, ID_PLAYER,
                ShoppingList.getActivity().getResources().getString(R.string.o_player),
                20L, 0L);
        initObject(db, ID_HOME_THEATER,
                ShoppingList.getActivity().getResources().getString(R.string.o_home_theater),
                20L, 0L);
        initObject(db, ID_LOUDSPEACKERS,
                ShoppingList.getActivity().getResources().getString(R.string.o_loudspeackers),
                20L, 0L);
        initObject(db, ID_HEADPHONES,
                ShoppingList.getActivity().getResources().getString(R.string.o_headphones),
                20L, 0L);
        initObject(db, ID_MICROPHONE,
                ShoppingList.getActivity().getResources().getString(R.string.o_microphone),
                20L, 0L);
        initObject(db, ID_CAMCORDER,
                ShoppingList.getActivity().getResources().getString(R.string.o_camcorder),
                20L, 0L);
        initObject(db, ID_CAMERA,
                ShoppingList.getActivity().getResources().getString(R.string.o_camera),
                20L, 0L);
        initObject(db, ID_WEB_CAMERA,
                ShoppingList.getActivity().getResources().getString(R.string.o_web_camera),
                20L, 0L);

        initObject(db, ID_WASHING_MACHINE,
                ShoppingList.getActivity().getResources().getString(R.string.o_washing_machine),
                19L, 0L);
        initObject(db, ID_MIXER,
                ShoppingList.getActivity().getResources().getString(R.string.o_mixer),
                19L, 0L);
        initObject(db, ID_FRIDGE,
                ShoppingList.getActivity().getResources().getString(R.string.o_fridge),
                19L, 0L);
        initObject(db, ID_MICROWAVE,
                ShoppingList.getActivity().getResources().getString(R.string.o_microwave),
                19L, 0L);
        initObject(db, ID_KETTLE,
                ShoppingList.getActivity().getResources().getString(R.string.o_kettle),
                19L, 0L);
        initObject(db, ID_VACUUM_CLEANER,
                ShoppingList.getActivity().getResources().getString(R.string.o_vacuum_cleaner),
                19L, 0L);

        // From here to the end each block has its own department, 21 through 26. Unit 1 appears
        // only on the fertilizer, cigarettes and refuse bags rows. The refuse bags row shares
        // department 26 with the five rows after it, which pass unit 0.
        initObject(db, ID_FLOWERPOT,
                ShoppingList.getActivity().getResources().getString(R.string.o_flowerpot),
                21L, 0L);
        initObject(db, ID_PLANT,
                ShoppingList.getActivity().getResources().getString(R.string.o_plant),
                21L, 0L);
        initObject(db, ID_WATERING_CAN,
                ShoppingList.getActivity().getResources().getString(R.string.o_watering_can),
                21L, 0L);
        initObject(db, ID_FERTILIZER,
                ShoppingList.getActivity().getResources().getString(R.string.o_fertilizer),
                21L, 1L);

        initObject(db, ID_WINDSCREEN_WIPERS,
                ShoppingList.getActivity().getResources().getString(R.string.o_windscreen_wipers),
                22L, 0L);
        initObject(db, ID_FRESHENER,
                ShoppingList.getActivity().getResources().getString(R.string.o_freshener),
                22L, 0L);
        initObject(db, ID_ANTI_FREEZING_GREASE,
                ShoppingList.getActivity().getResources().getString(R.string.o_anti_freezing_grease),
                22L, 0L);

        initObject(db, ID_BATTERY,
                ShoppingList.getActivity().getResources().getString(R.string.o_battery),
                23L, 0L);
        initObject(db, ID_COMB,
                ShoppingList.getActivity().getResources().getString(R.string.o_comb),
                23L, 0L);

        initObject(db, ID_CIGARETTES,
                ShoppingList.getActivity().getResources().getString(R.string.o_cigarettes),
                24L, 1L);

        initObject(db, ID_CLEANER,
                ShoppingList.getActivity().getResources().getString(R.string.o_cleaner),
                25L, 0L);

        initObject(db, ID_REFUSE_BAGS,
                ShoppingList.getActivity().getResources().getString(R.string.o_refuse_bags),
                26L, 1L);

        initObject(db, ID_CUP,
                ShoppingList.getActivity().getResources().getString(R.string.o_cup),
                26L, 0L);
        initObject(db, ID_PLATE,
                ShoppingList.getActivity().getResources().getString(R.string.o_plate),
                26L, 0L);
        initObject(db, ID_FORK,
                ShoppingList.getActivity().getResources().getString(R.string.o_fork),
                26L, 0L);
        initObject(db, ID_KNIFE,
                ShoppingList.getActivity().getResources().getString(R.string.o_knife),
                26L, 0L);
        initObject(db, ID_SPOON,
                ShoppingList.getActivity().getResources().getString(R.string.o_spoon),
                26L, 0L);
    }

    /**
     * Inserts one seeded row directly through db, bypassing the in-memory list. Neither onAdd nor
     * nameHash sees these rows; they reach the list only through a later load. The ID column is
     * set from the constant instead of being assigned by SQLite. Timestamp comes from the
     * inherited generateTimestamp.
     */
    private void initObject(SQLiteDatabase db, long id, String name, long depID, long unitID) {
        ContentValues cValues = new ContentValues();
        // "ID" and "Timestamp" are written as literal column names rather than constants, so they
        // must name real columns of Objects or SQLite rejects the insert.
        DBManager.put(cValues, "ID", id);
        DBManager.put(cValues, "Timestamp", generateTimestamp());
        DBManager.put(cValues, COL_NAME, name);
        DBManager.put(cValues, COL_ID_DEPARTMENT, depID);
        DBManager.put(cValues, COL_ID_UNIT, unitID);
        // SQLiteDatabase.insert signals an error by returning -1 rather than throwing, and the
        // result is not read here. If a row is rejected, for example because the ID is already
        // present under a key constraint, seeding continues with the next call and nothing is
        // reported.
        db.insert(TABLE_OBJECT, null, cValues);
    }

    /**
     * Overwrites only the Name column of each built-in row with the string currently resolved from
     * the activity's resources. Department, unit, image and Timestamp are left as they are. A name
     * the user gave a built-in row is replaced, and an ID with no matching row updates nothing.
     * Only the database is written: loaded ItemObject instances and nameHash keep the old names
     * until the collection is loaded again.
     */
    public void resetNames(Context ctx, SQLiteDatabase db) {
        // The calls below follow initTable ID for ID with the same resource keys. An item added to
        // one list needs a matching line in the other, or its name would be seeded but never
        // refreshed.
        updateObject(db, ID_CUCUMBERS,
                ShoppingList.getActivity().getResources().getString(R.string.o_cucumbers));
        updateObject(db, ID_TOMATOES,
                ShoppingList.getActivity().getResources().getString(R.string.o_tomatoes));
        updateObject(db, ID_POTATO,
                ShoppingList.getActivity().getResources().getString(R.string.o_potato));
        updateObject(db, ID_ONION,
                ShoppingList.getActivity().getResources().getString(R.string.o_onion));
        updateObject(db, ID_BEET,
                ShoppingList.getActivity().getResources().getString(R.string.o_beet));
        updateObject(db, ID_CARROTS,
                ShoppingList.getActivity().getResources().getString(R.string.o_carrots));
        updateObject(db, ID_MUSHROOMS,
                ShoppingList.getActivity().getResources().getString(R.string.o_mushrooms));
        updateObject(db, ID_ZUCCHINI,
                ShoppingList.getActivity().getResources().getString(R.string.o_zucchini));

        updateObject(db, ID_APPLES,
                ShoppingList.getActivity().getResources().getString(R.string.o_apples));
        updateObject(db, ID_BANANAS,
                ShoppingList.getActivity().getResources().getString(R.string.o_bananas));
        updateObject(db, ID_PEACHES,
                ShoppingList.getActivity().getResources().getString(R.string.o_peaches));
        updateObject(db, ID_ORANGES,
                ShoppingList.getActivity().getResources().getString(R.string.o_oranges));
        updateObject(db, ID_TANGERINES,
                ShoppingList.getActivity().getResources().getString(R.string.o_tangerines));
        updateObject(db, ID_KIWI,
                ShoppingList.getActivity().getResources().getString(R.string.o_kiwi));
        updateObject(db, ID_PINEAPPLE,
                ShoppingList.getActivity().getResources().getString(R.string.o_pineapple));
        updateObject(db, ID_MANGO,
                ShoppingList.getActivity().getResources().getString(R.string.o_mango));
        updateObject(db, ID_PEARS,
                ShoppingList.getActivity().getResources().getString(R.string.o_pears));
        updateObject(db, ID_LEMON,
                ShoppingList.getActivity().getResources().getString(R.string.o_lemon));

        updateObject(db, ID_MILK,
                ShoppingList.getActivity().getResources().getString(R.string.o_milk));
        updateObject(db, ID_SOUR_CREAM,
                ShoppingList.getActivity().getResources().getString(R.string.o_sour_cream));
        updateObject(db, ID_CHEESE,
                ShoppingList.getActivity().getResources().getString(R.string.o_cheese));
        updateObject(db, ID_YOGURT,
                ShoppingList.getActivity().getResources().getString(R.string.o_yogurt));
        updateObject(db, ID_KEFIR,
                ShoppingList.getActivity().getResources().getString(R.string.o_kefir));
        updateObject(db, ID_COTTAGE_CHEESE,
                ShoppingList.getActivity().getResources().getString(R.string.o_cottage_cheese));
        updateObject(db, ID_MAYONNAISE,
                ShoppingList.getActivity().getResources().getString(R.string.o_mayonnaise));

        updateObject(db, ID_ICE_CREAM,
                ShoppingList.getActivity().getResources().getString(R.string.o_ice_cream));
        updateObject(db, ID_FROZEN_VEGETABLES,
                ShoppingList.getActivity().getResources().getString(R.string.o_frozen_vegetables));
        updateObject(db, ID_FROZEN_PANCAKES,
                ShoppingList.getActivity().getResources().getString(R.string.o_frozen_pancakes));
        updateObject(db, ID_FROZEN_PIZZA,
                ShoppingList.getActivity().getResources().getString(R.string.o_frozen_pizza));

        updateObject(db, ID_CHICKEN,
                ShoppingList.getActivity().getResources().getString(R.string.o_chicken));
        updateObject(db, ID_TURKEY,
                ShoppingList.getActivity().getResources().getString(R.string.o_turkey));
        updateObject(db, ID_VEAL,
                ShoppingList.getActivity().getResources().getString(R.string.o_veal));
        updateObject(db, ID_LAMB,
                ShoppingList.getActivity().getResources().getString(R.string.o_lamb));
        updateObject(db, ID_BEEF,
                ShoppingList.getActivity().getResources().getString(R.string.o_beef));
        updateObject(db, ID_PORK,
                ShoppingList.getActivity().getResources().getString(R.string.o_pork));
        updateObject(db, ID_HAM,
                ShoppingList.getActivity().getResources().getString(R.string.o_ham));
        updateObject(db, ID_FRANKFURTERS,
                ShoppingList.getActivity().getResources().getString(R.string.o_frankfurters));
        updateObject(db, ID_SAUSAGE,
                ShoppingList.getActivity().getResources().getString(R.string.o_sausage));
        updateObject(db, ID_CHOP,
                ShoppingList.getActivity().getResources().getString(R.string.o_chop));
        updateObject(db, ID_MEAT,
                ShoppingList.getActivity().getResources().getString(R.string.o_meat));

        updateObject(db, ID_FISH,
                ShoppingList.getActivity().getResources().getString(R.string.o_fish));
        updateObject(db, ID_SALMON,
                ShoppingList.getActivity().getResources().getString(R.string.o_salmon));
        updateObject(db, ID_STURGEON,
                ShoppingList.getActivity().getResources().getString(R.string.o_sturgeon));
        updateObject(db, ID_SEAFOODS,
                ShoppingList.getActivity().getResources().getString(R.string.o_seafoods));
        updateObject(db, ID_SQUID,
                ShoppingList.getActivity().getResources().getString(R.string.o_squid));
        updateObject(db, ID_SHRIMP,
                ShoppingList.getActivity().getResources().getString(R.string.o_shrimp));

        updateObject(db, ID_BREAD,
                ShoppingList.getActivity().getResources().getString(R.string.o_bread));
        updateObject(db, ID_BUNS,
                ShoppingList.getActivity().getResources().getString(R.string.o_buns));
        updateObject(db, ID_PITA,
                ShoppingList.getActivity().getResources().getString(R.string.o_pita));

        updateObject(db, ID_CAKE,
                ShoppingList.getActivity().getResources().getString(R.string.o_cake));
        updateObject(db, ID_PIE,
                ShoppingList.getActivity().getResources().getString(R.string.o_pie));
        updateObject(db, ID_CANDY,
                ShoppingList.getActivity().getResources().getString(R.string.o_candy));
        updateObject(db, ID_COOKIES,
                ShoppingList.getActivity().getResources().getString(R.string.o_cookies));
        updateObject(db, ID_WAFFLES,
                ShoppingList.getActivity().getResources().getString(R.string.o_waffles));
        updateObject(db, ID_BISCUITS,
                ShoppingList.getActivity().getResources().getString(R.string.o_biscuits));
        updateObject(db, ID_CHOCOLATE,
                ShoppingList.getActivity().getResources().getString(R.string.o_chocolate));
        updateObject(db, ID_GINGERBREADS,
                ShoppingList.getActivity().getResources().getString(R.string.o_gingerbreads));

        updateObject(db, ID_CANNED_MEAT,
                ShoppingList.getActivity().getResources().getString(R.string.o_canned_meat));
        updateObject(db, ID_CANNED_FISH,
                ShoppingList.getActivity().getResources().getString(R.string.o_canned_fish));
        updateObject(db, ID_CANNED_VEGETABLES,
                ShoppingList.getActivity().getResources().getString(R.string.o_canned_vegetables));

        updateObject(db, ID_PASTA,
                ShoppingList.getActivity().getResources().getString(R.string.o_pasta));
        updateObject(db, ID_RICE,
                ShoppingList.getActivity().getResources().getString(R.string.o_rice));
        updateObject(db, ID_MILLET,
                ShoppingList.getActivity().getResources().getString(R.string.o_millet));
        updateObject(db, ID_BUCKWHEAT,
                ShoppingList.getActivity().getResources().getString(R.string.o_buckwheat));
        updateObject(db, ID_OATMEAL,
                ShoppingList.getActivity().getResources().getString(R.string.o_oatmeal));
        updateObject(db, ID_COFFEE,
                ShoppingList.getActivity().getResources().getString(R.string.o_coffee));
        updateObject(db, ID_TEA,
                ShoppingList.getActivity().getResources().getString(R.string.o_tea));
        updateObject(db, ID_SUGAR,
                ShoppingList.getActivity().getResources().getString(R.string.o_sugar));
        updateObject(db, ID_FLOUR,
                ShoppingList.getActivity().getResources().getString(R.string.o_flour));
        updateObject(db, ID_SODA,
                ShoppingList.getActivity().getResources().getString(R.string.o_soda));
        updateObject(db, ID_SPICES,
                ShoppingList.getActivity().getResources().getString(R.string.o_spices));
        updateObject(db, ID_PEPPER,
                ShoppingList.getActivity().getResources().getString(R.string.o_pepper));
        updateObject(db, ID_KETCHUP,
                ShoppingList.getActivity().getResources().getString(R.string.o_ketchup));

        updateObject(db, ID_JUICE,
                ShoppingList.getActivity().getResources().getString(R.string.o_juice));
        updateObject(db, ID_ICE_TEA,
                ShoppingList.getActivity().getResources().getString(R.string.o_ice_tea));
        updateObject(db, ID_FIZZY_DRINK,
                ShoppingList.getActivity().getResources().getString(R.string.o_fizzy_drink));
        updateObject(db, ID_WATER,
                ShoppingList.getActivity().getResources().getString(R.string.o_water));
        updateObject(db, ID_MINERAL_WATER,
                ShoppingList.getActivity().getResources().getString(R.string.o_mineral_water));

        updateObject(db, ID_COGNAC,
                ShoppingList.getActivity().getResources().getString(R.string.o_cognac));
        updateObject(db, ID_BRANDY,
                ShoppingList.getActivity().getResources().getString(R.string.o_brandy));
        updateObject(db, ID_WINE,
                ShoppingList.getActivity().getResources().getString(R.string.o_wine));
        updateObject(db, ID_RED_WINE,
                ShoppingList.getActivity().getResources().getString(R.string.o_red_wine));
        updateObject(db, ID_WHITE_WINE,
                ShoppingList.getActivity().getResources().getString(R.string.o_white_wine));
        updateObject(db, ID_VODKA,
                ShoppingList.getActivity().getResources().getString(R.string.o_vodka));
        updateObject(db, ID_TEQUILA,
                ShoppingList.getActivity().getResources().getString(R.string.o_tequila));
        updateObject(db, ID_BEER,
                ShoppingList.getActivity().getResources().getString(R.string.o_beer));
        updateObject(db, ID_GIN,
                ShoppingList.getActivity().getResources().getString(R.string.o_gin));
        updateObject(db, ID_LIQUEUR,
                ShoppingList.getActivity().getResources().getString(R.string.o_liqueur));

        updateObject(db, ID_FEED,
                ShoppingList.getActivity().getResources().getString(R.string.o_feed));
        updateObject(db, ID_COLLAR,
                ShoppingList.getActivity().getResources().getString(R.string.o_collar));

        updateObject(db, ID_BABY_FOOD,
                ShoppingList.getActivity().getResources().getString(R.string.o_baby_food));
        updateObject(db, ID_TOYS,
                ShoppingList.getActivity().getResources().getString(R.string.o_toys));
        updateObject(db, ID_MILK_FORMULA,
                ShoppingList.getActivity().getResources().getString(R.string.o_milk_formula));
        updateObject(db, ID_POWDER,
                ShoppingList.getActivity().getResources().getString(R.string.o_powder));
        updateObject(db, ID_CHILD_SOAP,
                ShoppingList.getActivity().getResources().getString(R.string.o_child_soap));
        updateObject(db, ID_CHILD_SHAMPOO,
                ShoppingList.getActivity().getResources().getString(R.string.o_child_shampoo));
        updateObject(db, ID_DIAPERS,
                ShoppingList.getActivity().getResources().getString(R.string.o_diapers));
        updateObject(db, ID_NAPPIES,
                ShoppingList.getActivity().getResources().getString(R.string.o_nappies));

        updateObject(db, ID_PEN,
                ShoppingList.getActivity().getResources().getString(R.string.o_pen));
        updateObject(db, ID_PENCIL,
                ShoppingList.getActivity().getResources().getString(R.string.o_pencil));
        updateObject(db, ID_RULER,
                ShoppingList.getActivity().getResources().getString(R.string.o_ruler));
        updateObject(db, ID_CLIPS,
                ShoppingList.getActivity().getResources().getString(R.string.o_clips));
        updateObject(db, ID_RUBBER,
                ShoppingList.getActivity().getResources().getString(R.string.o_rubber));
        updateObject(db, ID_WRITING_BOOK,
                ShoppingList.getActivity().getResources().getString(R.string.o_writing_book));
        updateObject(db, ID_FOLDER,
                ShoppingList.getActivity().getResources().getString(R.string.o_folder));
        updateObject(db, ID_FILE,
                ShoppingList.getActivity().getResources().getString(R.string.o_file));

        updateObject(db, ID_PILLS,
                ShoppingList.getActivity().getResources().getString(R.string.o_pills));

        updateObject(db, ID_SHAMPOO,
                ShoppingList.getActivity().getResources().getString(R.string.o_shampoo));
        updateObject(db, ID_SOAP,
                ShoppingList.getActivity().getResources().getString(R.string.o_soap));
        updateObject(db, ID_SHOWER_GEL,
                ShoppingList.getActivity().getResources().getString(R.string.o_shower_gel));
        updateObject(db, ID_TOOTHPASTE,
                ShoppingList.getActivity().getResources().getString(R.string.o_toothpaste));
        updateObject(db, ID_DEODORANT,
                ShoppingList.getActivity().getResources().getString(R.string.o_deodorant));
        updateObject(db, ID_HAIR_DYE,
                ShoppingList.getActivity().getResources().getString(R.string.o_hair_dye));
        updateObject(db, ID_LIPSTICK,
                ShoppingList.getActivity().getResources().getString(R.string.o_lipstick));
        updateObject(db, ID_COTTON_PADS,
                ShoppingList.getActivity().getResources().getString(R.string.o_cotton_pads));
        updateObject(db, ID_EAR_STICKS,
                ShoppingList.getActivity().getResources().getString(R.string.o_ear_sticks));
        updateObject(db, ID_COLOGNE,
                ShoppingList.getActivity().getResources().getString(R.string.o_cologne));
        updateObject(db, ID_PERFUME,
                ShoppingList.getActivity().getResources().getString(R.string.o_perfume));
        updateObject(db, ID_TOILET_WATER,
                ShoppingList.getActivity().getResources().getString(R.string.o_toilet_water));
        updateObject(db, ID_TOILET_PAPER,
                ShoppingList.getActivity().getResources().getString(R.string.o_toilet_paper));

        updateObject(db, ID_WEIGHT,
                ShoppingList.getActivity().getResources().getString(R.string.o_weight));
        updateObject(db, ID_BICYCLE,
                ShoppingList.getActivity().getResources().getString(R.string.o_bicycle));
        updateObject(db, ID_TRAINER,
                ShoppingList.getActivity().getResources().getString(R.string.o_trainer));
        updateObject(db, ID_RACKET,
                ShoppingList.getActivity().getResources().getString(R.string.o_racket));
        updateObject(db, ID_BALL,
                ShoppingList.getActivity().getResources().getString(R.string.o_ball));
        updateObject(db, ID_BASEBALL_BAT,
                ShoppingList.getActivity().getResources().getString(R.string.o_baseball_bat));

        updateObject(db, ID_PULLOVER,
                ShoppingList.getActivity().getResources().getString(R.string.o_pullover));
        updateObject(db, ID_JACKET,
                ShoppingList.getActivity().getResources().getString(R.string.o_jacket));
        updateObject(db, ID_T_SHIRT,
                ShoppingList.getActivity().getResources().getString(R.string.o_t_shirt));
        updateObject(db, ID_SHIRT,
                ShoppingList.getActivity().getResources().getString(R.string.o_shirt));
        updateObject(db, ID_VEST,
                ShoppingList.getActivity().getResources().getString(R.string.o_vest));
        updateObject(db, ID_PANTS,
                ShoppingList.getActivity().getResources().getString(R.string.o_pants));
        updateObject(db, ID_SHORTS,
                ShoppingList.getActivity().getResources().getString(R.string.o_shorts));
        updateObject(db, ID_TROUSERS,
                ShoppingList.getActivity().getResources().getString(R.string.o_trousers));
        updateObject(db, ID_JEANS,
                ShoppingList.getActivity().getResources().getString(R.string.o_jeans));
        updateObject(db, ID_CAP,
                ShoppingList.getActivity().getResources().getString(R.string.o_cap));
        updateObject(db, ID_HAT,
                ShoppingList.getActivity().getResources().getString(R.string.o_hat));
        updateObject(db, ID_SOCKS,
                ShoppingList.getActivity().getResources().getString(R.string.o_socks));
        updateObject(db, ID_GLOVES,
                ShoppingList.getActivity().getResources().getString(R.string.o_gloves));

        updateObject(db, ID_SHOES,
                ShoppingList.getActivity().getResources().getString(R.string.o_shoes));
        updateObject(db, ID_RUNNING_SHOES,
                ShoppingList.getActivity().getResources().getString(R.string.o_running_shoes));
        updateObject(db, ID_SLIPPERS,
                ShoppingList.getActivity().getResources().getString(R.string.o_slippers));


        updateObject(db, ID_TV,
                ShoppingList.getActivity().getResources().getString(R.string.o_TV));
        updateObject(db, ID_PLAYER,
                ShoppingList.getActivity().getResources().getString(R.string.o_player));
        updateObject(db, ID_HOME_THEATER,
                ShoppingList.getActivity().getResources().getString(R.string.o_home_theater));
        updateObject(db, ID_LOUDSPEACKERS,
                ShoppingList.getActivity().getResources().getString(R.string.o_loudspeackers));
        updateObject(db, ID_HEADPHONES,
                ShoppingList.getActivity().getResources().getString(R.string.o_headphones));
        updateObject(db, ID_MICROPHONE,
                ShoppingList.getActivity().getResources().getString(R.string.o_microphone));
        updateObject(db, ID_CAMCORDER,
                ShoppingList.getActivity().getResources().getString(R.string.o_camcorder));
        updateObject(db, ID_CAMERA,
                ShoppingList.getActivity().getResources().getString(R.string.o_camera));
        updateObject(db, ID_WEB_CAMERA,
                ShoppingList.getActivity().getResources().getString(R.string.o_web_camera));

        updateObject(db, ID_WASHING_MACHINE,
                ShoppingList.getActivity().getResources().getString(R.string.o_washing_machine));
        updateObject(db, ID_MIXER,
                ShoppingList.getActivity().getResources().getString(R.string.o_mixer));
        updateObject(db, ID_FRIDGE,
                ShoppingList.getActivity().getResources().getString(R.string.o_fridge));
        updateObject(db, ID_MICROWAVE,
                ShoppingList.getActivity().getResources().getString(R.string.o_microwave));
        updateObject(db, ID_KETTLE,
                ShoppingList.getActivity().getResources().getString(R.string.o_kettle));
        updateObject(db, ID_VACUUM_CLEANER,
                ShoppingList.getActivity().getResources().getString(R.string.o_vacuum_cleaner));

        updateObject(db, ID_FLOWERPOT,
                ShoppingList.getActivity().getResources().getString(R.string.o_flowerpot));
        updateObject(db, ID_PLANT,
                ShoppingList.getActivity().getResources().getString(R.string.o_plant));
        updateObject(db, ID_WATERING_CAN,
                ShoppingList.getActivity().getResources().getString(R.string.o_watering_can));
        updateObject(db, ID_FERTILIZER,
                ShoppingList.getActivity().getResources().getString(R.string.o_fertilizer));

        updateObject(db, ID_WINDSCREEN_WIPERS,
                ShoppingList.getActivity().getResources().getString(R.string.o_windscreen_wipers));
        updateObject(db, ID_FRESHENER,
                ShoppingList.getActivity().getResources().getString(R.string.o_freshener));
        updateObject(db, ID_ANTI_FREEZING_GREASE,
                ShoppingList.getActivity().getResources().getString(R.string.o_anti_freezing_grease));

        updateObject(db, ID_BATTERY,
                ShoppingList.getActivity().getResources().getString(R.string.o_battery));
        updateObject(db, ID_COMB,
                ShoppingList.getActivity().getResources().getString(R.string.o_comb));

        updateObject(db, ID_CIGARETTES,
                ShoppingList.getActivity().getResources().getString(R.string.o_cigarettes));

        updateObject(db, ID_CLEANER,
                ShoppingList.getActivity().getResources().getString(R.string.o_cleaner));

        updateObject(db, ID_REFUSE_BAGS,
                ShoppingList.getActivity().getResources().getString(R.string.o_refuse_bags));

        updateObject(db, ID_CUP,
                ShoppingList.getActivity().getResources().getString(R.string.o_cup));
        updateObject(db, ID_PLATE,
                ShoppingList.getActivity().getResources().getString(R.string.o_plate));
        updateObject(db, ID_FORK,
                ShoppingList.getActivity().getResources().getString(R.string.o_fork));
        updateObject(db, ID_KNIFE,
                ShoppingList.getActivity().getResources().getString(R.string.o_knife));
        updateObject(db, ID_SPOON,
                ShoppingList.getActivity().getResources().getString(R.string.o_spoon));
    }

    /**
     * Sets Name on the row picked by DataList.getIDFilter(id). Because no selection arguments are
     * passed, that filter must carry the ID inside the SQL text itself. With CONFLICT_REPLACE, a
     * new name that hits a uniqueness constraint makes SQLite delete the rows already holding that
     * value and then apply the update, instead of failing. Whether Objects has such a constraint
     * depends on the table definition.
     */
    private void updateObject(SQLiteDatabase db, long id, String name) {
        ContentValues cValues = new ContentValues();
        DBManager.put(cValues, COL_NAME, name);
        db.updateWithOnConflict(
                TABLE_OBJECT, cValues, DataList.getIDFilter(id),
                null,
                SQLiteDatabase.CONFLICT_REPLACE
        );
    }

    /**
     * Indexes each added object under its name in upper case, so lookups ignore letter case.
     * toUpperCase() without an argument uses the device's default locale, so the keys depend on
     * it. A second object whose name maps to the same key, such as "milk" added after "Milk",
     * replaces the first in the index, and getByName then returns the newer one.
     */
    @Override
    protected void onAdd(ItemObject obj, int location, boolean fromDB) {
        nameHash.put(obj.getName().toUpperCase(), obj);
        // The index is updated before super.onAdd runs, so the object is already findable by name
        // while the base class handles the addition.
        super.onAdd(obj, location, fromDB);
    }

    /**
     * The order here matters. The name key is dropped first. Then, between startOperation and
     * commitOperation on the shared DBManager, every ObjectInShop and every SListItem carrying
     * this item's ID is removed. Only after the commit is the object passed to super.onRemove.
     * Because removal is by key, another object whose name upper-cases to the same key loses its
     * index entry too, and getByName returns null for it afterwards.
     */
    @Override
    protected void onRemove(ItemObject obj, int location) {
        // also removes the shop links and list entries that refer to this item
        nameHash.remove(obj.getName().toUpperCase());

        // The dependent removals below are all issued inside this start/commit pair on the
        // DBManager that the whole app shares.
        ShoppingList.getDBManager().startOperation();

        // loadByObject is asked for this item's shop links first. The loop then keeps only entries
        // whose getObjectID() equals this item's ID, so any other entries held by the collection
        // are left in place.
        ShoppingList.getStorage().getObjectInShopCollection().loadByObject(obj.getID());
        // Matches are gathered into a separate list and removed only after the scan, so the
        // collection is never changed while the for-each over it is still running.
        ArrayList<ObjectInShop> oises = new ArrayList<>();
        for (ObjectInShop ois: ShoppingList.getStorage().getObjectInShopCollection()) {
            if (ois.getObjectID() == obj.getID())
                oises.add(ois);
        }
        for (ObjectInShop ois: oises)
            ois.removeFromCollection();

        // Same two-pass pattern for shopping-list entries: load those tied to this item ID,
        // collect the ones whose getItemObjectID() matches, then remove them once the scan has
        // finished.
        ShoppingList.getStorage().getSListItemCollection().loadByItemObjectID(obj.getID());
        ArrayList<SListItem> slItems = new ArrayList<>();
        for (SListItem slItem: ShoppingList.getStorage().getSListItemCollection()) {
            if (slItem.getItemObjectID() == obj.getID())
                slItems.add(slItem);
        }
        for (SListItem sli: slItems)
            sli.removeFromCollection();

        // The commit comes before super.onRemove, so the dependent rows are gone before the item
        // itself is removed, and that final removal falls outside this bracket.
        ShoppingList.getDBManager().commitOperation();

        super.onRemove(obj, location);
    }

    /**
     * Moves the index entry from the old name to the new one before delegating. Removing first and
     * putting second matters when both names map to the same key. Replacing "milk" with "Milk"
     * removes key MILK and then maps it to the new object. The reverse order would delete the
     * entry it had just added.
     */
    @Override
    protected void onReplace(ItemObject oldObj, ItemObject newObj, int location) {
        nameHash.remove(oldObj.getName().toUpperCase());
        nameHash.put(newObj.getName().toUpperCase(), newObj);
        super.onReplace(oldObj, newObj, location);
    }

    /**
     * Case-insensitive lookup in nameHash: "Bread", "BREAD" and "bread" all reach the key BREAD. A
     * null name returns null instead of throwing. Only objects that passed through onAdd or
     * onReplace are found, so rows written straight to the database, such as seeded ones, stay
     * invisible here until the collection is loaded.
     */
    public ItemObject getByName(String name) {
        return name == null ? null : nameHash.get(name.toUpperCase());
    }

    /**
     * Writes one exported row as attributes on node. Name is always written; DepartmentID and
     * UnitID are written only when present, so importElement finds a missing attribute rather than
     * an empty one. For a row with DepartmentID 3 and no unit, the node gets Name and
     * DepartmentID="3" only. ImageID is never exported.
     */
    @Override
    protected void fillExportData(Cursor c, Node node) {
        node.setAttribute(COL_NAME, DBManager.getString(c, COL_NAME));
        // Only a null result from getLongOrNull suppresses an attribute. Any number returned, 0
        // included, is written as decimal text through Long.toString.
        Long depID = DBManager.getLongOrNull(c, COL_ID_DEPARTMENT);
        if (depID != null)
            node.setAttribute(COL_ID_DEPARTMENT, Long.toString(depID));
        Long unitID = DBManager.getLongOrNull(c, COL_ID_UNIT);
        if (unitID != null)
            node.setAttribute(COL_ID_UNIT, Long.toString(unitID));
    }

    /**
     * Imports one node and returns the ID the item ends up with in this database. Department and
     * unit values from the file are parsed with Long.parseLong, so a non-numeric attribute throws
     * NumberFormatException out of this method.
     */
    @Override
    protected Long importElement(Node node, Hashtable<String, Hashtable<Long, Long>> map) {
        Long xmlDepID = null;
        Long xmlUnitID = null;
        // hasAttribute is checked before getAttribute, so attributes that fillExportData left out
        // leave the parsed ID null instead of reaching parseLong.
        if (node.hasAttribute(COL_ID_DEPARTMENT))
            xmlDepID = Long.parseLong(node.getAttribute(COL_ID_DEPARTMENT));
        if (node.hasAttribute(COL_ID_UNIT))
            xmlUnitID = Long.parseLong(node.getAttribute(COL_ID_UNIT));
        // map holds, for each column name, a table from IDs in the file to IDs in this database.
        // When an attribute is present, the inner table for that column must exist, or the get on
        // it throws NullPointerException. An ID missing from the inner table yields null. For
        // example, with map[DepartmentID] = {3 → 41}, DepartmentID="3" gives newDepID 41, while
        // DepartmentID="5" gives null.
        Long newDepID = null;
        Long newUnitID = null;
        if (xmlDepID != null)
            newDepID = map.get(COL_ID_DEPARTMENT).get(xmlDepID);
        if (xmlUnitID != null)
            newUnitID = map.get(COL_ID_UNIT).get(xmlUnitID);

        Long resultId;
        // Existing items are matched on Name through getColumnFilter before anything is created.
        // Importing a name that is already present reuses that row's ID, and the file's department
        // and unit are not applied to it. Importing the same file twice therefore creates no
        // second copy of an item.
        List<Long> foundIDs = findObjectsByFilter(getColumnFilter(COL_NAME, node.getAttribute(COL_NAME)));
        // When several rows share the name, the first ID that findObjectsByFilter lists is taken
        // and the rest are ignored.
        if (foundIDs.size() > 0)
            resultId = foundIDs.get(0);
        else {
            // Only when no row matches is a new ItemObject built from the node, using the
            // translated department and unit IDs. Either ID may be null when the file lacked the
            // attribute or the map had no entry for it.
            ItemObject iObj = new ItemObject(node, newDepID, newUnitID);
            resultId = iObj.getID();
        }
        return resultId;
    }

    /**
     * Empties the name index together with the list, so getByName returns null for every name
     * until objects are added again. The index is cleared before the base list is.
     */
    @Override
    public void clear() {
        nameHash.clear();
        super.clear();
    }
}
