/*
 * Keeps fixed in-memory pools and hands out random picks from them: short phrases stored one
 * character or token per line, twelve zodiac sign names, a small weighted list of counts, and a
 * map from integer ids to quote strings. The constructor fills every pool once, and after that the
 * getters only read. getLeftText and getRightText each draw two phrases and use NoNormal to reject
 * a pair whose first characters match. isSame combines one left draw with one or more right draws
 * into a list. getZs, getstar and getNum are independent lookups.
 */
package com.nordeno.glwzry.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class HotTextUtil {
    /**
     * Filled by the same addText call as BadTextList, so both lists hold identical phrases in
     * identical order.
     */
    private final List<String> GoodTextList = new ArrayList<String>();
    private final List<String> BadTextList = new ArrayList<String>();
    private final List<String> starList = new ArrayList<String>();
    /**
     * Duplicates weight the draw in getNum: 3 and 4 appear twice and 5 appears once.
     */
    private final List<Integer> numberList=new ArrayList<Integer>();
    /**
     * Keys run from 17 to 327 in steps of five, plus 1 and 474; any other id reads as null in
     * getZs.
     */
    private final HashMap<Integer,String> map=new HashMap<>();
    /**
     * Every pool is filled here, so the getters see full lists from the first call onward.
     */
    public HotTextUtil() {
        addText(GoodTextList);
        addText(BadTextList);
        addstart();
        addNumber();
        addZS();

    }



    /**
     * Appends the same fixed phrases to whatever list it gets, with a newline between characters
     * so each phrase splits into one character per line; Latin tokens such as BUFF or 4G stay on
     * one line. A null list is skipped.
     */
    private void addText(List<String> list ){
        if (list!=null){

            list.add("装\n逼");
            list.add("不\nG\nA\nN\nK");
            list.add("G\nA\nN\nK");

            list.add("单\n排\n实\n战");
            list.add("单\n排\n排\n位");
            list.add("组\n团\n实\n战");
            list.add("组\n团\n排\n位");
            list.add("用\n爱\n感\n化\n队\n友");

            list.add("玩\n辅\n助");
            list.add("玩\n射\n手");
            list.add("玩\n坦\n克");
            list.add("玩\n法\n师");
            list.add("玩\n战\n士");


            list.add("挂\n机");
            list.add("开\nwifi\n撸");
            list.add("开\n4G\n撸");

            list.add("钻\n野\n区");
            list.add("反\n野");

            list.add("打\n领\n主");
            list.add("抢\n领\n主");
            list.add("打\n暴\n君");
            list.add("抢\n暴\n君");

            list.add("让\n蓝\nBUFF");
            list.add("抢\n蓝\nBUFF");
            list.add("让\n红\nBUFF");
            list.add("抢\n红\nBUFF");

            list.add("脏\n兵");
            list.add("出\n春\n哥");

            list.add("走\n上\n路");
            list.add("走\n中\n路");
            list.add("走\n下\n路");

            list.add("强\n开\n团");
            list.add("接\n团");

            list.add("切\nC\n位");

            list.add("保\n护\n队\n友");
            list.add("带\n线");
            list.add("守\n高\n地");
            list.add("越\n塔\n强\n杀");

            list.add("猥\n琐\n发\n育");
            list.add("举\n报\n队\n友");
            list.add("充\n值");
            list.add("买\n皮\n肤");
        }
    }
    /**
     * getstar draws an index from 0 to 11 straight into this list, so it must keep exactly twelve
     * entries in this order.
     */
    private void addstart(){
        starList.add("白羊座");
        starList.add("金牛座");
        starList.add("双子座");
        starList.add("巨蟹座");
        starList.add("狮子座");
        starList.add("处女座");
        starList.add("天秤座");
        starList.add("天蝎座");
        starList.add("射手座");
        starList.add("摩羯座");
        starList.add("水瓶座");
        starList.add("双鱼座");
    }
    /**
     * Five entries to match getNum's nextInt(5): the chance of 3 is 2/5, of 4 is 2/5 and of 5 is
     * 1/5.
     */
    private void addNumber(){
        numberList.add(3);
        numberList.add(3);
        numberList.add(4);
        numberList.add(4);
        numberList.add(5);
    }
    /**
     * A later put with an existing key would replace its text; keys 267 and 92 hold the same text
     * under different ids.
     */
    private void addZS(){
        map.put(474,"太一，星名，天之尊神—楚辞");

        map.put(327,"壮士一去兮不复还。—荆轲");

        map.put(322,"可谓圣臣矣—荀子");
        map.put(317,"典韦雄武壮烈，不在辽、褚下。—潘眉");
        map.put(312,"此真孝妇也。—武宣卞皇后");
        map.put(307,"神匠—匿名");
        map.put(302,"刘禅懦弱，心无害戾。—张璠");
        map.put(297,"因剑而生，因剑而亡！—亚瑟");
        map.put(292,"可谓至圣矣！—司马迁");

        map.put(287,"妲己妖娇起众怜，临刑军士也情牵。—《封神榜》");
        map.put(282,"古木犹传贞女意，名山不道小姑归。—陈诒茀");
        map.put(277,"知识，就是力量！—安琪拉");
        map.put(272,"扁鹊，上古之神医也。—滕惟寅");
        map.put(267,"元芳，你怎么看？—狄仁杰");
        map.put(262,"志吞六合，气盖万夫。—苏轼");
        map.put(257,"志怀锐颖，气干强果。—李世民");
        map.put(252,"羽之神勇，千古无二—李晚芳");
        map.put(247,"其孙膑脚，筹策庞涓—司马贞");
        map.put(242,"无盐之女，干说齐宣—刘向");


        map.put(237,"明法度，定律令，皆以始皇起。—李斯");
        map.put(232,"芳流剑阁光被利州。—郭沫诺");
        map.put(227,"庄子蔽于天而不知人。—荀子");
        map.put(222,"东土中华禅宗，初祖菩提达摩大师—匿名");
        map.put(217,"昭君出塞的故事千古流传。—匿名");

        map.put(212,"多将吴吏兵，纵横不法。—《三国志》");


        map.put(207,"子龙一身都是胆也。—刘备");

        map.put(202,"天下之将，独有廉颇李牧耳。—冯唐");

        map.put(197,"孔席不暖，墨突不黔—班固");

        map.put(192,"不欺其志，名垂後世—司马迁");


        map.put(187,"可与持久，难与争锋。—赵胜");

        map.put(182,"吕布壮士，善战无前。—陈宫");

        map.put(177,"齐天大圣—匿名");
        map.put(172,"天下英雄无过曹操。—李瓒");

        map.put(167,"很好，你已经成功引起了我的注意！—牛魔");

        map.put(162,"脸容初断故人肠。—匿名");


        map.put(157,"不逊于张仪、司马错攻取巴蜀。—马非百");

        map.put(152,"仰其像不威，然运筹帷幄。—诸葛亮");

        map.put(147,"年少有美才。—《江表传》");

        map.put(142,"绣口一吐就半个盛唐。—余光中");


        map.put(137,"为什么巫女的宿命是这样的沉重—匿名");

        map.put(132,"相貌柔和内心豪壮。—匿名");

        map.put(127,"巾帼不让须眉—匿名");

        map.put(122,"谁能阻止少年武士赴死呢？—宫本武藏");

        map.put(117,"燃烧的剑，燃烧的心！—露娜");
        map.put(112,"刘备宽仁有度，能得人死力。—傅干");
        map.put(107,"有穷后羿慕羿射，故号此名也。—《山海经》");

        map.put(102,"少有大志，性情豪爽。—匿名");

        map.put(97,"蜀之诸将，惟飞最雄。—祖龙图");

        map.put(92,"元芳，你怎么看？—狄仁杰");

        map.put(87, "豪英贤才皆乐为之用。—郦食其");
        map.put(82, "魅惑の女忍者。—匿名");
        map.put(77, "容颜倾城，才艺并重。—匿名");


        map.put(72, "气盖世，勇而强。—黄茂才");
        map.put(67, "气调桓伊笛，才华蔡琰琴。—陈陶");
        map.put(62, "一生不置产业，至死家无余财。—《三国》");
        map.put(57, "智慧、农业、园艺与军事策略的女神—匿名");
        map.put(52, "沟通东西的男人。—匿名");
        map.put(47, "真正的孤独—匿名");
        map.put(42, "一代天骄—匿名");
        map.put(37, "通晓八九玄功，。—匿名");
        map.put(32, "并尊为青玄上帝。—匿名");
        map.put(27, "机智勇敢—匿名");
        map.put(22, "孤之有孔明，犹鱼之有水也。—刘备");
        map.put(17, "将军气概与天参—罗贯中");

        map.put(1, "一愿得江东二乔—曹操");

    }

    /**
     * Returns the text for id, or null when id has no entry, e.g. 2 or 18; the empty string comes
     * back only for an empty map, which the constructor rules out.
     */
    public String getZs(int id){
        String s = "";
        if (map!=null && map.size()!= 0){

            s=map.get(id);
        }
        return s;

    }
    /**
     * Draws two indexes independently, with three outcomes. If both draws give the same text, the
     * second slot is redrawn once and may hit the same phrase again. Distinct texts whose first
     * characters differ are both kept. Distinct texts sharing a first character, such as two
     * phrases starting with 玩, leave both slots null.
     */
    public String[] getLeftText(){
        String Left[]=new String[2];
        if (GoodTextList.size()!=0){
            int i=new Random().nextInt(GoodTextList.size());
            int l= new Random().nextInt(GoodTextList.size());
            if (i<GoodTextList.size()&& i>=0 && l<GoodTextList.size() &&l>=0){
                String leftone= GoodTextList.get(i);
                String lefttwo=GoodTextList.get(l);
                if (leftone.equals(lefttwo)){
                    String lefttwo1= GoodTextList.get(new Random().nextInt(GoodTextList.size()));
                    Left[0]=leftone;
                    Left[1]=lefttwo1;
                }else if (!leftone.equals(lefttwo)){
                    if (NoNormal(leftone,lefttwo)){
                        Left[0]=leftone;
                        Left[1]=lefttwo;
                    }
                }

            }
        }else Log.e("BADTEXT","BADTEXT IS EMPTY");
        return Left;
    }
    /**
     * Same drawing rule as getLeftText over BadTextList; because both lists are equal, left and
     * right draws can return the same phrase.
     */
    public String[] getRightText(){
        String Right[]=new String[2];
        if (BadTextList.size()!=0){
            int i=new Random().nextInt(BadTextList.size());
            int l= new Random().nextInt(BadTextList.size());
            String Rightone= BadTextList.get(i);
            String Righttwo=BadTextList.get(l);
            if (i<BadTextList.size()&& i>=0 && l<BadTextList.size() &&l>=0){
                if (Rightone.equals(Righttwo)){
                    String Righttwo1= BadTextList.get(new Random().nextInt( BadTextList.size()));
                    Right[0]=Rightone;
                    Right[1]=Righttwo1;
                }else if (!Rightone.equals(Righttwo)){
                    if (NoNormal(Rightone,Righttwo)){
                        Right[0]=Rightone;
                        Right[1]=Righttwo;
                    }
                }

            }
        }else Log.e("GOODTEXT","GOODTEXT IS EMPTY");

        return Right;
    }
    /**
     * Compares each of the two left entries with each of the two right entries, four passes in
     * all. Each pass adds either the left array and a right array, or nothing, so the result holds
     * zero to eight arrays in left, right order.
     */
    public List<String[]> isSame() {
        List<String[]> list=new ArrayList<String[]>();
        String Left[] =getLeftText();
        String Right[] =getRightText();
        if (Left!=null && Left.length==2&& Right!=null && Right.length==2){
            for (int i=0;i<Left.length;i++){
                for (int k=0;k<Right.length;k++){
                    // On a direct match the right pair is redrawn before adding, and the remaining
                    // passes compare against that new pair.
                    if (Left[i]!=null && Left[i].equals(Right[k])){
                        Right=getRightText();
                        list.add(Left);
                        list.add(Right);
                        Log.e("TextTrue","1");
                    }
                    else if (  Right[0]!=null
                            && Right[1]!=null
                            && Left[1]!=null
                            && Left[0]!=null ){
                        // This cross check does not depend on i or k, so once it holds it redraws
                        // and adds on every pass. When all four entries are set and no left entry
                        // equals any right entry, nothing is added and the list comes back empty.
                        if (Left[0].equals(Right[1])||Left[1].equals(Right[0])){
                            Right=getRightText();
                            list.add(Left);
                            list.add(Right);
                            Log.e("TextTrue","2");
                        }
                    }
                    else{
                        // Reached when some entry is null, which happens when a draw rejected its
                        // pair; arrays holding nulls are added as they are.
                        list.add(Left);
                        list.add(Right);
                        Log.e("TextTrue","3");
                    }
                }
            }
        }
        return list;
    }
    // Only the first character of x is compared against the first character of y.
    public boolean NoNormal(String x,String y){
        // Returns true when the first characters differ and false when they match. A null argument
        // or an empty x gives false, and an empty y also ends with false.
        boolean b=false;
        if (x!=null && y!=null){
            for (int i=0;i<x.length();i++){
                for (int j=0;j<y.length();j++){
                    if (x.charAt(i)==y.charAt(j)){
                        Log.e("FALSE","false");
                        b=false;
                        return b;
                    }else{
                        b=true;
                        Log.e("TRUE","true");
                        return b;
                    }
                }
            }
            return b;
        }
        return b;
    }
    public String getstar(){
        String star=null;
        // The bound is fixed at 12 rather than starList.size(), so the list must keep twelve
        // entries; star stays null only if the list is empty.
        int i=new Random().nextInt(12);
        if (starList!=null && starList.size()!=0){
            if (i<12&& i>=0){
                star=starList.get(i);
                Log.e("STAR",star+"\t"+i);
            }
        }
        return star;
    }
    public int getNum(){
        int num=3;
        // Stays 3 when the list is empty; otherwise index 0 to 4 maps to 3, 3, 4, 4, 5.
        int i=new Random().nextInt(5);
        if (numberList!=null&&numberList.size()!=0){
            if (i<5 &&i>=0){
                num= 	numberList.get(i);
                Log.e("NUMBER","" + num + "\t" + i);
            }
        }
        return num;
    }

}
