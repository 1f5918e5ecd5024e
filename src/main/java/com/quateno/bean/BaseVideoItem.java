/*
 * A video item model that Gson fills from JSON, with some fields mapped to different JSON key
 * names. It also provides a fixed list of ten sample items and id-based equality.
 */
package com.quateno.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quateno.ttldx.base.BaseBean;
import com.qb.adsdk.AdSdk;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoItem extends BaseBean {
    protected String id;
    protected String coverUrl;
    protected String videoUrl;
    protected String title;
    protected String name;
    /**
     * Read from the JSON key originalDiggNumber and kept as a string, not a number.
     */
    @SerializedName("originalDiggNumber")
    public String likeCount;
    /**
     * Filled from the JSON key setTimes.
     */
    @SerializedName("setTimes")
    public long setNumbers;
    public int originalCommentNumber;
    public boolean isLike;
    public boolean collected;
    /**
     * 歌曲标签
     */
    public String songTitle;
    /**
     * 标签
     */
    public String tags;
    /**
     * 作者
     */
    public String author;
    /**
     * 创建时间
     */
    public String createdDate;
    /**
     * 榜单位置
     */
    public Long rank;
    public boolean isHot;
    @SerializedName("videoSourcePlatform")
    public String videoFrom;

    /**
     * Ad objects carried next to the content fields; nothing in this class reads them.
     */
    public AdSdk.NativeExpressAd mExpressAd;
    public AdSdk.DrawVideoAd mVideoAd;

    /**
     * Setting only the id is enough for equals, so new BaseVideoItem("42") matches a fully loaded
     * item whose id is "42", for example in indexOf or contains.
     */
    public BaseVideoItem(String id) {
        this.id = id;
    }

    public BaseVideoItem() {
    }

    /**
     * Builds ten items that differ only in name, cover URL and video URL. Each has the same like
     * count "2639081" and the same title. No id is set, so equals treats any two different mock
     * items as unequal, and list lookups find them only by reference.
     */
    public static List<BaseVideoItem> mockData() {
        BaseVideoItem item1 = new BaseVideoItem();
        item1.setCoverUrl("http://static.example/upload/20200221/bb4a327db3ca4d15a06d27d3c67f38a3.jpg");
        item1.setVideoUrl("http://static.example/upload/20200221/342a22acda404455ba51bee55b6cec71.mp4");
        item1.setLikeCount("2639081");
        item1.setName("张三同学");
        item1.setTitle("飘扬过海来看你");

        BaseVideoItem item2 = new BaseVideoItem();
        item2.setCoverUrl("http://static.example/upload/20200121/c5d2e7fa34ea4d1f832d4d3f890a25fa.jpeg");
        item2.setVideoUrl("http://static.example/upload/20200121/bc5259056ee44b5e83d30e62b6f3e5d3.mp4");
        item2.setLikeCount("2639081");
        item2.setName("张小旺同学");
        item2.setTitle("飘扬过海来看你");

        BaseVideoItem item3 = new BaseVideoItem();
        item3.setCoverUrl("http://static.example/upload/20201010/a60034ca353e45cb87ea0471d3b03708.jpg");
        item3.setVideoUrl("http://static.example/upload/20201010/d0280a617b3442f594eb8d035b7d8a82.mp4");
        item3.setLikeCount("2639081");
        item3.setName("李四旺同学");
        item3.setTitle("飘扬过海来看你");

        BaseVideoItem item4 = new BaseVideoItem();
        item4.setCoverUrl("http://static.example/upload/20200310/1f6808216df545bbbd91e840340c2f42.jpg");
        item4.setVideoUrl("http://static.example/upload/20200310/3c87ffb93ed242d0bbe6b8de9d976023.mp4");
        item4.setLikeCount("2639081");
        item4.setName("王二狗同学");
        item4.setTitle("飘扬过海来看你");

        BaseVideoItem item5 = new BaseVideoItem();
        item5.setCoverUrl("http://static.example/upload/20190911/a4f72910ce5e41d99ac81a061eff67c2.gif");
        item5.setVideoUrl("http://static.example/upload/20190911/c2e2fa6da08b48efb06f4eaeb4e7338a.mp4");
        item5.setLikeCount("2639081");
        item5.setName("小刘同学");
        item5.setTitle("飘扬过海来看你");

        BaseVideoItem item6 = new BaseVideoItem();
        item6.setCoverUrl("http://static.example/upload/20191126/c75fc74a280f4b0e956967401c8101d4.png");
        item6.setVideoUrl("http://static.example/upload/20191126/9490e15aca734cb8a173fa52b6b77fb1.mp4");
        item6.setLikeCount("2639081");
        item6.setName("王小旺同学");
        item6.setTitle("飘扬过海来看你");

        BaseVideoItem item7 = new BaseVideoItem();
        item7.setCoverUrl("http://static.example/upload/20191230/517ffdf355f34cf79ab50b9ed13b6b9c.JPG");
        item7.setVideoUrl("http://static.example/upload/20191230/93c4045471fe4347ba7338a63b26943a.mp4");
        item7.setLikeCount("2639081");
        item7.setName("张小三同学");
        item7.setTitle("飘扬过海来看你");

        BaseVideoItem item8 = new BaseVideoItem();
        item8.setCoverUrl("http://static.example/upload/20190923/198dd2b31fc74b5cabfe673272ac3809.gif");
        item8.setVideoUrl("http://static.example/upload/20190923/ceefbfd7e2cf4e33a6d1eff25c76040c.mp4");
        item8.setLikeCount("2639081");
        item8.setName("张小旺同学");
        item8.setTitle("飘扬过海来看你");

        BaseVideoItem item9 = new BaseVideoItem();
        item9.setCoverUrl("http://static.example/upload/20191126/f288271f2f404b5cad7e391a59a03ddb.png");
        item9.setVideoUrl("http://static.example/upload/20191126/959ad626ba804bfc91db4d7b7c7dace6.mp4");
        item9.setLikeCount("2639081");
        item9.setName("张小旺同学");
        item9.setTitle("飘扬过海来看你");

        BaseVideoItem item10 = new BaseVideoItem();
        item10.setCoverUrl("http://static.example/upload/20190911/9a2ceafa69cc48838d9a2e46bb6bd6ad.gif");
        item10.setVideoUrl("http://static.example/upload/20190911/37f8b276e9774c62b49a76a1ccade899.mp4");
        item10.setLikeCount("2639081");
        item10.setName("张小旺同学");
        item10.setTitle("飘扬过海来看你");

        List<BaseVideoItem> models = new ArrayList<>();
        models.add(item1);
        models.add(item2);
        models.add(item3);
        models.add(item4);
        models.add(item5);
        models.add(item6);
        models.add(item7);
        models.add(item8);
        models.add(item9);
        models.add(item10);

        return models;
    }

    /**
     * hashCode is not overridden alongside this method.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The argument is cast without a type check.
        BaseVideoItem other = (BaseVideoItem) obj;
        // Only two non-empty ids are compared. For example, "a1" against "a1" gives true, while
        // null against null or "" against "" gives false unless both sides are the same object.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(other.id)) {
            return id.equals(other.id);
        }
        return false;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Has no getter; readers use the public field directly.
     */
    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
