/*
 * Keeps a fixed registry of three fonts, each with an id and a display name. The list and the map
 * are filled together by init and share the same objects. getFont looks a font up by id, and
 * getTypeface loads the actual Typeface lazily and caches it on that font object.
 */
package com.jalrirex.app.common;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 字体
 */
public class MyFont {
    public static final int FONT_SYSTEM = 0;
    public static final int FONT_FZLTH = 1;
    public static final int FONT_FZLTXH = 2;


    private static ArrayList<MyFont> totalFonts = new ArrayList<>();
    private static HashMap<String, MyFont> fontMap = new HashMap<>();
    private int id;
    private String name;
    private Typeface typeface;

    public MyFont(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static void init(){
        // The guard makes repeated calls harmless, so no font is added twice.
        if(totalFonts.isEmpty()){
            addFont(FONT_SYSTEM, "系统默认");
            addFont(FONT_FZLTH, "方正兰亭黑");
            addFont(FONT_FZLTXH, "方正兰亭纤黑");
        }
    }

    private static void addFont(int id, String name) {
        MyFont font = new MyFont(id, name);
        totalFonts.add(font);
        // Keys are the decimal text of the id (2 becomes "2"), matching the conversion in getFont;
        // an unknown id returns null.
        fontMap.put(String.valueOf(id), font);
    }

    public static MyFont getFont(int id){
        return fontMap.get(String.valueOf(id));
    }

    public static List<MyFont> getTotalFonts() {
        // Returns the internal list itself, not a copy.
        return totalFonts;
    }

    public Typeface getTypeface() {
        // Asset fonts need MyApp.getContext, so they can only load after MyApp.onCreate has run.
        // An id outside the three cases leaves typeface null, so it is returned as null and the
        // switch is retried on every call.
        if(typeface == null){
            switch (id){
                case FONT_SYSTEM:
                    typeface =  Typeface.create(Typeface.DEFAULT ,Typeface.NORMAL);
                    break;
                case FONT_FZLTH:
                    typeface = Typeface.createFromAsset(MyApp.getContext().getAssets(),"fonts/fzlth.ttf");
                    break;
                case FONT_FZLTXH:
                    typeface = Typeface.createFromAsset(MyApp.getContext().getAssets(),"fonts/fzltxh.ttf");
                    break;
            }
        }
        return typeface;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
