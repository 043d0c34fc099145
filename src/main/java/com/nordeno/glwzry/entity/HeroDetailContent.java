/*
 * Public-field detail record made of scalar strings and ids, a HomePostData list and many lists
 * built from three inner types. HeroDetailPosData lists hold named values. HeroDetailMW lists
 * (mwtj4, mwtj5) nest their own HeroIDPIFU lists, while yxpf is a HeroIDPIFU list directly. There
 * is no constructor, so every list and string starts null and every int starts at 0, and readers
 * must allow for absent lists.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class HeroDetailContent {
    public String bjt;
    public List<HeroDetailMW> mwtj4;
    public List<HeroDetailPosData> zbqq;
    public List<HeroDetailPosData> zbzq;
    public List<HeroDetailPosData> zbhq;
    public List<HeroDetailPosData> yzyx;
    public List<HeroDetailPosData> fysx;
    public List<HeroDetailPosData> pdyx;
    public List<HeroDetailPosData> gjsx;
    public List<HeroDetailPosData> zblp1;
    public List<HeroDetailPosData> zblp2;
    public List<HeroDetailMW> mwtj5;
    public List<HeroDetailPosData> jcsx;
    public List<HeroDetailPosData> byyx;
    public List<HeroDetailPosData> jnyx;
    public String dxjq;
    public String sxdj;
    public List<HeroIDPIFU> yxpf;
    public String zbmc1;
    public String zbmc2;
    public String sxgj;
    public String sxjn;
    public String sxsc;
    public String sxbq;
    public String sxnd;
    public int dingId;
    public int collectId;
    public int id;
    public int type;
    public String name;
    public String jnfs;
    public String jnlz;
    public String imgUrl;
    public String gsbj;
    public String zdjq;
    public int typeId;
    public List<HomePostData> postData;

    /**
     * The numbered fields jnlz1 to jnlz3 sit beside the unnumbered jnlz, and all four are
     * independent Strings.
     */
    public String jnlz1;
    public String jnlz2;
    public String jnlz3;
    public String sxjb ;
    public String jnzh ;
    public String jnzs ;
    public String tdjq ;

    /**
     * The three inner classes are non-static, so creating one in code needs an enclosing instance,
     * written as outer.new HeroDetailPosData().
     */
    public class HeroDetailPosData {
        public String name;
        public String sxjb ;
        public String value ;
        public int id;
        public int type;
        public String sxdj ;
        public int typeId;
        public String imgUrl ;
    }

    public class HeroDetailMW {
        public int id;
        public String name;
        public int type ;
        public int typeId ;
        public String imgUrl ;
        public List<HeroIDPIFU> value ;
    }

    public class HeroIDPIFU {
        public String name ;
        public int top ;
        public String pifuName ;
        public String pifuUrl ;
        public String value ;
    }



}
