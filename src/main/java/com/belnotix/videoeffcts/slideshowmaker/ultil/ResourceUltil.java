/*
 * Groups the app's drawable resource IDs into fixed int arrays and hands them out as lists of
 * PatternModern groups for patterns, stickers and frame/effect themes, plus a boxed List view over
 * any int array. The arrays are built once, when the class initializes, and are never reassigned.
 * Each of listPattern, lisSticker and listFrameIcon builds a fresh ArrayList and fresh
 * PatternModern objects on every call, but passes the same static arrays each time without copying
 * them here. The public String fields are plain mutable statics, so any reassignment is seen by
 * every later reader.
 */
package com.belnotix.videoeffcts.slideshowmaker.ultil;

import com.belnotix.videoeffcts.slideshowmaker.R;
import com.belnotix.videoeffcts.slideshowmaker.edit.modern.PatternModern;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ResourceUltil {
    /**
     * Each path prefix ends with a slash, so a file name can be appended directly; PNG_EXTENTION
     * already carries its leading dot. None of these strings is final, so code anywhere can
     * replace them at run time.
     */
    public static String FRAME_PATH = "frame/";
    public static String FRAME_NAME = "frame";
    public static String PNG_EXTENTION = ".png";
    /**
     * Same slash-terminated form as FRAME_PATH, paired here with FILTER_NAME.
     */
    public static String FILTER_PATH = "video_filter/";
    public static String FILTER_NAME = "filter";

    /**
     * Twelve drawables, cute1 through cute12 in order; listPattern passes this array as the third
     * group, at index 2.
     */
    private static final int[] mCute = new int[]{R.drawable.cute1, R.drawable.cute2, R.drawable.cute3, R.drawable.cute4,
            R.drawable.cute5, R.drawable.cute6, R.drawable.cute7, R.drawable.cute8, R.drawable.cute9, R.drawable.cute10,
            R.drawable.cute11, R.drawable.cute12};

    /**
     * Fifteen heart drawables in numeric order; used as the second pattern group, index 1.
     */
    private static final int[] mlove = new int[]{R.drawable.heart1, R.drawable.heart2, R.drawable.heart3, R.drawable.heart4,
            R.drawable.heart5, R.drawable.heart6, R.drawable.heart7, R.drawable.heart8, R.drawable.heart9, R.drawable.heart10,
            R.drawable.heart11, R.drawable.heart12, R.drawable.heart13, R.drawable.heart14, R.drawable.heart15};

    /**
     * Thirty-six tory drawables, tory1 through tory36; the leading commas on the continuation
     * lines are only layout, and the array has no empty slots.
     */
    private static final int[] mStory = {R.drawable.tory1, R.drawable.tory2, R.drawable.tory3, R.drawable.tory4, R.drawable.tory5, R.drawable.tory6
            , R.drawable.tory7, R.drawable.tory8, R.drawable.tory9, R.drawable.tory10, R.drawable.tory11, R.drawable.tory12, R.drawable.tory13
            , R.drawable.tory14, R.drawable.tory15, R.drawable.tory16, R.drawable.tory17, R.drawable.tory18, R.drawable.tory19, R.drawable.tory20, R.drawable.tory21
            , R.drawable.tory22, R.drawable.tory23, R.drawable.tory24, R.drawable.tory25, R.drawable.tory26, R.drawable.tory27, R.drawable.tory28, R.drawable.tory29
            , R.drawable.tory30, R.drawable.tory31, R.drawable.tory32, R.drawable.tory33, R.drawable.tory34, R.drawable.tory35, R.drawable.tory36
    };

    /**
     * Fifteen violet drawables in numeric order; the last pattern group, index 3.
     */
    private static final int[] mViolet = new int[]{R.drawable.violet1, R.drawable.violet2, R.drawable.violet3, R.drawable.violet4,
            R.drawable.violet5, R.drawable.violet6, R.drawable.violet7, R.drawable.violet8, R.drawable.violet9, R.drawable.violet10,
            R.drawable.violet11, R.drawable.violet12, R.drawable.violet13, R.drawable.violet14, R.drawable.violet15};


    /**
     * Returns four groups in a fixed order: index 0 stories, 1 hearts, 2 cute, 3 violet. Each
     * group gets an empty first argument and an icon drawable that is not itself in its array,
     * unlike lisSticker whose cover images come from the arrays themselves.
     */
    public static List<PatternModern> listPattern() {
        List<PatternModern> mList = new ArrayList<>();
        // The add order decides each group's position, so reordering these lines shifts the index
        // any caller uses to reach a group.
        mList.add(new PatternModern("", R.drawable.icon_stories, mStory));
        mList.add(new PatternModern("", R.drawable.icon_heart, mlove));
        mList.add(new PatternModern("", R.drawable.icon2, mCute));
        mList.add(new PatternModern("", R.drawable.icon_violet, mViolet));
        return mList;
    }


    /**
     * Eighty drawables, emoticon_smile1 through emoticon_smile80; element 7 (emoticon_smile8) is
     * the one lisSticker uses as this group's cover.
     */
    private static final int[] lstStickerSmile = new int[]{R.drawable.emoticon_smile1, R.drawable.emoticon_smile2, R.drawable.emoticon_smile3,
            R.drawable.emoticon_smile4, R.drawable.emoticon_smile5, R.drawable.emoticon_smile6, R.drawable.emoticon_smile7,
            R.drawable.emoticon_smile8, R.drawable.emoticon_smile9, R.drawable.emoticon_smile10, R.drawable.emoticon_smile11,
            R.drawable.emoticon_smile12, R.drawable.emoticon_smile13, R.drawable.emoticon_smile14, R.drawable.emoticon_smile15,
            R.drawable.emoticon_smile16, R.drawable.emoticon_smile17, R.drawable.emoticon_smile18, R.drawable.emoticon_smile19,
            R.drawable.emoticon_smile20, R.drawable.emoticon_smile21, R.drawable.emoticon_smile22, R.drawable.emoticon_smile23,
            R.drawable.emoticon_smile24, R.drawable.emoticon_smile25, R.drawable.emoticon_smile26, R.drawable.emoticon_smile27,
            R.drawable.emoticon_smile28, R.drawable.emoticon_smile29, R.drawable.emoticon_smile30, R.drawable.emoticon_smile31,
            R.drawable.emoticon_smile32, R.drawable.emoticon_smile33, R.drawable.emoticon_smile34, R.drawable.emoticon_smile35,
            R.drawable.emoticon_smile36, R.drawable.emoticon_smile37, R.drawable.emoticon_smile38, R.drawable.emoticon_smile39,
            R.drawable.emoticon_smile40, R.drawable.emoticon_smile41, R.drawable.emoticon_smile42, R.drawable.emoticon_smile43,
            R.drawable.emoticon_smile44, R.drawable.emoticon_smile45, R.drawable.emoticon_smile46, R.drawable.emoticon_smile47,
            R.drawable.emoticon_smile48, R.drawable.emoticon_smile49, R.drawable.emoticon_smile50, R.drawable.emoticon_smile51,
            R.drawable.emoticon_smile52, R.drawable.emoticon_smile53, R.drawable.emoticon_smile54, R.drawable.emoticon_smile55,
            R.drawable.emoticon_smile56, R.drawable.emoticon_smile57, R.drawable.emoticon_smile58, R.drawable.emoticon_smile59,
            R.drawable.emoticon_smile60, R.drawable.emoticon_smile61, R.drawable.emoticon_smile62, R.drawable.emoticon_smile63,
            R.drawable.emoticon_smile64, R.drawable.emoticon_smile65, R.drawable.emoticon_smile66, R.drawable.emoticon_smile67,
            R.drawable.emoticon_smile68, R.drawable.emoticon_smile69, R.drawable.emoticon_smile70, R.drawable.emoticon_smile71,
            R.drawable.emoticon_smile72, R.drawable.emoticon_smile73, R.drawable.emoticon_smile74, R.drawable.emoticon_smile75,
            R.drawable.emoticon_smile76, R.drawable.emoticon_smile77, R.drawable.emoticon_smile78, R.drawable.emoticon_smile79,
            R.drawable.emoticon_smile80};

    /**
     * Thirty-one drawables, emoticon_new1 through emoticon_new31; its cover in lisSticker is
     * emoticon_new13, element 12.
     */
    private static final int[] lstStickerSmileNew = new int[]{R.drawable.emoticon_new1, R.drawable.emoticon_new2, R.drawable.emoticon_new3,
            R.drawable.emoticon_new4, R.drawable.emoticon_new5, R.drawable.emoticon_new6, R.drawable.emoticon_new7,
            R.drawable.emoticon_new8, R.drawable.emoticon_new9, R.drawable.emoticon_new10, R.drawable.emoticon_new11,
            R.drawable.emoticon_new12, R.drawable.emoticon_new13, R.drawable.emoticon_new14, R.drawable.emoticon_new15,
            R.drawable.emoticon_new16, R.drawable.emoticon_new17, R.drawable.emoticon_new18, R.drawable.emoticon_new19,
            R.drawable.emoticon_new20, R.drawable.emoticon_new21, R.drawable.emoticon_new22, R.drawable.emoticon_new23,
            R.drawable.emoticon_new24, R.drawable.emoticon_new25, R.drawable.emoticon_new26, R.drawable.emoticon_new27,
            R.drawable.emoticon_new28, R.drawable.emoticon_new29, R.drawable.emoticon_new30, R.drawable.emoticon_new31};

    /**
     * Sixty animal sticker drawables in numeric order; the cover used in lisSticker,
     * animal_sticker20, sits at element 19.
     */
    private static final int[] lstStickerAnimals = new int[]{R.drawable.animal_sticker1, R.drawable.animal_sticker2, R.drawable.animal_sticker3,
            R.drawable.animal_sticker4, R.drawable.animal_sticker5, R.drawable.animal_sticker6, R.drawable.animal_sticker7,
            R.drawable.animal_sticker8, R.drawable.animal_sticker9, R.drawable.animal_sticker10, R.drawable.animal_sticker11,
            R.drawable.animal_sticker12, R.drawable.animal_sticker13, R.drawable.animal_sticker14, R.drawable.animal_sticker15,
            R.drawable.animal_sticker16, R.drawable.animal_sticker17, R.drawable.animal_sticker18, R.drawable.animal_sticker19,
            R.drawable.animal_sticker20, R.drawable.animal_sticker21, R.drawable.animal_sticker22, R.drawable.animal_sticker23,
            R.drawable.animal_sticker24, R.drawable.animal_sticker25, R.drawable.animal_sticker26, R.drawable.animal_sticker27,
            R.drawable.animal_sticker28, R.drawable.animal_sticker29, R.drawable.animal_sticker30, R.drawable.animal_sticker31,
            R.drawable.animal_sticker32, R.drawable.animal_sticker33, R.drawable.animal_sticker34, R.drawable.animal_sticker35,
            R.drawable.animal_sticker36, R.drawable.animal_sticker37, R.drawable.animal_sticker38, R.drawable.animal_sticker39,
            R.drawable.animal_sticker40, R.drawable.animal_sticker41, R.drawable.animal_sticker42, R.drawable.animal_sticker43,
            R.drawable.animal_sticker44, R.drawable.animal_sticker45, R.drawable.animal_sticker46, R.drawable.animal_sticker47,
            R.drawable.animal_sticker48, R.drawable.animal_sticker49, R.drawable.animal_sticker50, R.drawable.animal_sticker51,
            R.drawable.animal_sticker52, R.drawable.animal_sticker53, R.drawable.animal_sticker54, R.drawable.animal_sticker55,
            R.drawable.animal_sticker56, R.drawable.animal_sticker57, R.drawable.animal_sticker58, R.drawable.animal_sticker59,
            R.drawable.animal_sticker60};

    /**
     * Eighty food sticker drawables in numeric order; foods_sticker41, element 40, is its cover in
     * lisSticker.
     */
    private static final int[] lstStickerFoods = new int[]{R.drawable.foods_sticker1, R.drawable.foods_sticker2, R.drawable.foods_sticker3,
            R.drawable.foods_sticker4, R.drawable.foods_sticker5, R.drawable.foods_sticker6, R.drawable.foods_sticker7,
            R.drawable.foods_sticker8, R.drawable.foods_sticker9, R.drawable.foods_sticker10, R.drawable.foods_sticker11,
            R.drawable.foods_sticker12, R.drawable.foods_sticker13, R.drawable.foods_sticker14, R.drawable.foods_sticker15,
            R.drawable.foods_sticker16, R.drawable.foods_sticker17, R.drawable.foods_sticker18, R.drawable.foods_sticker19,
            R.drawable.foods_sticker20, R.drawable.foods_sticker21, R.drawable.foods_sticker22, R.drawable.foods_sticker23,
            R.drawable.foods_sticker24, R.drawable.foods_sticker25, R.drawable.foods_sticker26, R.drawable.foods_sticker27,
            R.drawable.foods_sticker28, R.drawable.foods_sticker29, R.drawable.foods_sticker30, R.drawable.foods_sticker31,
            R.drawable.foods_sticker32, R.drawable.foods_sticker33, R.drawable.foods_sticker34, R.drawable.foods_sticker35,
            R.drawable.foods_sticker36, R.drawable.foods_sticker37, R.drawable.foods_sticker38, R.drawable.foods_sticker39,
            R.drawable.foods_sticker40, R.drawable.foods_sticker41, R.drawable.foods_sticker42, R.drawable.foods_sticker43,
            R.drawable.foods_sticker44, R.drawable.foods_sticker45, R.drawable.foods_sticker46, R.drawable.foods_sticker47,
            R.drawable.foods_sticker48, R.drawable.foods_sticker49, R.drawable.foods_sticker50, R.drawable.foods_sticker51,
            R.drawable.foods_sticker52, R.drawable.foods_sticker53, R.drawable.foods_sticker54, R.drawable.foods_sticker55,
            R.drawable.foods_sticker56, R.drawable.foods_sticker57, R.drawable.foods_sticker58, R.drawable.foods_sticker59,
            R.drawable.foods_sticker60, R.drawable.foods_sticker61, R.drawable.foods_sticker62, R.drawable.foods_sticker63,
            R.drawable.foods_sticker64, R.drawable.foods_sticker65, R.drawable.foods_sticker66, R.drawable.foods_sticker67,
            R.drawable.foods_sticker68, R.drawable.foods_sticker69, R.drawable.foods_sticker70, R.drawable.foods_sticker71,
            R.drawable.foods_sticker72, R.drawable.foods_sticker73, R.drawable.foods_sticker74, R.drawable.foods_sticker75,
            R.drawable.foods_sticker76, R.drawable.foods_sticker77, R.drawable.foods_sticker78, R.drawable.foods_sticker79,
            R.drawable.foods_sticker80};

    /**
     * Builds four sticker groups in the order smile, new, animals, foods, so a caller reaching
     * index 2 gets the animal stickers. Unlike listPattern, each group gets a non-empty name
     * string equal to the prefix of its drawable names, and a cover drawable picked out of its own
     * array.
     */
    public static List<PatternModern> lisSticker() {
        List<PatternModern> mList = new ArrayList<>();
        // The name string matches the drawable prefix exactly, for example emoticon_smile with
        // emoticon_smile8, so renaming the drawables without updating this string breaks that
        // correspondence.
        mList.add(new PatternModern("emoticon_smile", R.drawable.emoticon_smile8, lstStickerSmile));
        mList.add(new PatternModern("emoticon_new", R.drawable.emoticon_new13, lstStickerSmileNew));
        mList.add(new PatternModern("animal_sticker", R.drawable.animal_sticker20, lstStickerAnimals));
        mList.add(new PatternModern("foods_sticker", R.drawable.foods_sticker41, lstStickerFoods));
        return mList;
    }


    /**
     * Holds an HTTP endpoint as a plain mutable string; nothing in this class reads it.
     */
    public static String json_frames = "http://frames.example/ads/api_resource/get_all_frames.php";
    /**
     * This prefix and video_frame both end with a slash, so a file name appended directly lands
     * under that folder.
     */
    public static String thumbnail_frame = "http://frames.example/ads/Admin/myframes/img/";
    public static String video_frame = "http://frames.example/ads/Admin/myframes/frames/";

    /**
     * Thirty-one frame theme drawables, public and final; final only fixes the array reference, so
     * code elsewhere can still overwrite single elements, and every group built by listFrameIcon
     * would see the change.
     */
    public static final int[] lstFrameIcon = new int[]{R.drawable.theme_frame1, R.drawable.theme_frame2, R.drawable.theme_frame3, R.drawable.theme_frame4,
            R.drawable.theme_frame5, R.drawable.theme_frame6, R.drawable.theme_frame7, R.drawable.theme_frame8,
            R.drawable.theme_frame9, R.drawable.theme_frame10, R.drawable.theme_frame11, R.drawable.theme_frame12,
            R.drawable.theme_frame13, R.drawable.theme_frame14, R.drawable.theme_frame15, R.drawable.theme_frame16,
            R.drawable.theme_frame17, R.drawable.theme_frame18, R.drawable.theme_frame19, R.drawable.theme_frame20,
            R.drawable.theme_frame21, R.drawable.theme_frame22, R.drawable.theme_frame23, R.drawable.theme_frame24,
            R.drawable.theme_frame25, R.drawable.theme_frame26, R.drawable.theme_frame27, R.drawable.theme_frame28,
            R.drawable.theme_frame29, R.drawable.theme_frame30, R.drawable.theme_frame31};

    /**
     * Forty-four effect theme drawables in numeric order, exposed the same way as lstFrameIcon,
     * with the same element-level mutability.
     */
    public static final int[] lstEffectIcon = new int[]{R.drawable.effect_theme1, R.drawable.effect_theme2, R.drawable.effect_theme3, R.drawable.effect_theme4,
            R.drawable.effect_theme5, R.drawable.effect_theme6, R.drawable.effect_theme7, R.drawable.effect_theme8,
            R.drawable.effect_theme9, R.drawable.effect_theme10, R.drawable.effect_theme11, R.drawable.effect_theme12,
            R.drawable.effect_theme13, R.drawable.effect_theme14, R.drawable.effect_theme15, R.drawable.effect_theme16,
            R.drawable.effect_theme17, R.drawable.effect_theme18, R.drawable.effect_theme19, R.drawable.effect_theme20,
            R.drawable.effect_theme21, R.drawable.effect_theme22, R.drawable.effect_theme23, R.drawable.effect_theme24,
            R.drawable.effect_theme25, R.drawable.effect_theme26, R.drawable.effect_theme27, R.drawable.effect_theme28,
            R.drawable.effect_theme29, R.drawable.effect_theme30, R.drawable.effect_theme31, R.drawable.effect_theme32,
            R.drawable.effect_theme33, R.drawable.effect_theme34, R.drawable.effect_theme35, R.drawable.effect_theme36,
            R.drawable.effect_theme37, R.drawable.effect_theme38, R.drawable.effect_theme39, R.drawable.effect_theme40,
            R.drawable.effect_theme41, R.drawable.effect_theme42, R.drawable.effect_theme43, R.drawable.effect_theme44};

    /**
     * Returns two groups: index 0 wraps lstFrameIcon with theme_frame16 (element 15) as its cover,
     * index 1 wraps lstEffectIcon with effect_theme11 (element 10). Name strings again match the
     * drawable prefixes, as in lisSticker.
     */
    public static List<PatternModern> listFrameIcon() {
        List<PatternModern> mList = new ArrayList<>();
        mList.add(new PatternModern("theme_frame", R.drawable.theme_frame16, lstFrameIcon));
        mList.add(new PatternModern("effect_theme", R.drawable.effect_theme11, lstEffectIcon));
        return mList;
    }


    // Read-only list view backed directly by the given array.
    public static List<Integer> asList(final int[] values) {
        // Only get and size are overridden, so the AbstractList defaults throw
        // UnsupportedOperationException for add, set and remove. Iteration, contains and indexOf
        // all go through get. No array copy is made, so a later write to values shows up in the
        // list. For example, asList(lstFrameIcon).size() is 31 and get(0) is
        // R.drawable.theme_frame1.
        return new AbstractList<Integer>() {
            @Override
            public Integer get(int i) {
                // Each call autoboxes the int afresh. An index below zero or at least
                // values.length throws ArrayIndexOutOfBoundsException straight from the array
                // access, with no separate range check.
                return values[i];
            }

            @Override
            public int size() {
                // A null array is not rejected when the view is built; the NullPointerException
                // comes only on the first size or get call, so a null can reach callers before
                // anything fails.
                return values.length;
            }
        };
    }
}
