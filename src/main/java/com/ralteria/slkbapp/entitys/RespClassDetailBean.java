/*
 * Describes one class (sku) from the detail call: a status code and message wrap a DataBean with
 * names, prices, flags, dates, text blocks and two nested lists. One list holds gifts and the
 * other holds teachers, and each teacher has its own tag list. DataBean and all three nested types
 * implement Parcelable, so the whole tree can be written into a Parcel and rebuilt on the other
 * side. Each type's Parcel constructor reads fields in exactly the order its writeToParcel writes
 * them, and nested lists are rebuilt through the CREATOR of their element type.
 */
package com.ralteria.slkbapp.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Sku (class) detail returned by getAppSkuDetail.
 */
public class RespClassDetailBean {

    private int code;
    private String message;
    private DataBean data;

    public RespClassDetailBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Class detail; Parcelable because it travels as the "courseInfo" extra.
     */
    public static class DataBean implements Parcelable {

        private String id;
        private String spuId;
        private String spuType;
        private String skuName;
        private String abstracts;
        private String image;
        /**
         * Prices are kept as text, so priceSale, priceView and priceMin can be shown as received
         * but need parsing before they are compared or added.
         */
        private String priceSale;
        private String priceView;
        private String priceMin;
        private String actId;
        private String actType;
        /**
         * A String flag, not a boolean; nothing in this class interprets its values.
         */
        private String addressRequiredFlag;
        /**
         * The only int field. It is written with writeInt and read with readInt at the same
         * position, so changing its type means changing both sides.
         */
        private int shelfFlag;
        private String shelfDate;
        private String faqImg;
        private String notice;
        private String presaleTime;
        private String buyers;
        private String lessionTotal;
        private String applauseRateBase;
        private String logisticsBagId;
        private String service;
        private String summary;
        /**
         * Raw JSON text kept as one String; nothing here parses it.
         */
        private String keyValJson;
        /**
         * Null when never set. writeTypedList(null) and createTypedArrayList keep that null across
         * a Parcel round trip.
         */
        private List<SkuGiftListBean> skuGiftList;
        private List<TeacherListBean> teacherList;

        public DataBean() {
        }

        /**
         * Rebuilds a DataBean from a Parcel written by writeToParcel. A Parcel carries no field
         * names, so each read must line up with its matching write; one skipped or swapped read
         * shifts every value after it.
         */
        protected DataBean(Parcel in) {
            id = in.readString();
            spuId = in.readString();
            spuType = in.readString();
            skuName = in.readString();
            abstracts = in.readString();
            image = in.readString();
            priceSale = in.readString();
            priceView = in.readString();
            priceMin = in.readString();
            actId = in.readString();
            actType = in.readString();
            addressRequiredFlag = in.readString();
            // readInt here matches writeInt(shelfFlag); reading a String at this point would
            // misread all later fields.
            shelfFlag = in.readInt();
            shelfDate = in.readString();
            faqImg = in.readString();
            notice = in.readString();
            presaleTime = in.readString();
            buyers = in.readString();
            lessionTotal = in.readString();
            applauseRateBase = in.readString();
            logisticsBagId = in.readString();
            service = in.readString();
            summary = in.readString();
            keyValJson = in.readString();
            // Each element is built by the nested CREATOR and list order matches the written
            // order. skuGiftList must be read before teacherList because it was written first.
            skuGiftList = in.createTypedArrayList(SkuGiftListBean.CREATOR);
            teacherList = in.createTypedArrayList(TeacherListBean.CREATOR);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSpuId() {
            return spuId;
        }

        public void setSpuId(String spuId) {
            this.spuId = spuId;
        }

        public String getSpuType() {
            return spuType;
        }

        public void setSpuType(String spuType) {
            this.spuType = spuType;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getAbstracts() {
            return abstracts;
        }

        public void setAbstracts(String abstracts) {
            this.abstracts = abstracts;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getPriceSale() {
            return priceSale;
        }

        public void setPriceSale(String priceSale) {
            this.priceSale = priceSale;
        }

        public String getPriceView() {
            return priceView;
        }

        public void setPriceView(String priceView) {
            this.priceView = priceView;
        }

        public String getPriceMin() {
            return priceMin;
        }

        public void setPriceMin(String priceMin) {
            this.priceMin = priceMin;
        }

        public String getActId() {
            return actId;
        }

        public void setActId(String actId) {
            this.actId = actId;
        }

        public String getActType() {
            return actType;
        }

        public void setActType(String actType) {
            this.actType = actType;
        }

        public String getAddressRequiredFlag() {
            return addressRequiredFlag;
        }

        public void setAddressRequiredFlag(String addressRequiredFlag) {
            this.addressRequiredFlag = addressRequiredFlag;
        }

        public int getShelfFlag() {
            return shelfFlag;
        }

        public void setShelfFlag(int shelfFlag) {
            this.shelfFlag = shelfFlag;
        }

        public String getShelfDate() {
            return shelfDate;
        }

        public void setShelfDate(String shelfDate) {
            this.shelfDate = shelfDate;
        }

        public String getFaqImg() {
            return faqImg;
        }

        public void setFaqImg(String faqImg) {
            this.faqImg = faqImg;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getPresaleTime() {
            return presaleTime;
        }

        public void setPresaleTime(String presaleTime) {
            this.presaleTime = presaleTime;
        }

        public String getBuyers() {
            return buyers;
        }

        public void setBuyers(String buyers) {
            this.buyers = buyers;
        }

        public String getLessionTotal() {
            return lessionTotal;
        }

        public void setLessionTotal(String lessionTotal) {
            this.lessionTotal = lessionTotal;
        }

        public String getApplauseRateBase() {
            return applauseRateBase;
        }

        public void setApplauseRateBase(String applauseRateBase) {
            this.applauseRateBase = applauseRateBase;
        }

        public String getLogisticsBagId() {
            return logisticsBagId;
        }

        public void setLogisticsBagId(String logisticsBagId) {
            this.logisticsBagId = logisticsBagId;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getKeyValJson() {
            return keyValJson;
        }

        public void setKeyValJson(String keyValJson) {
            this.keyValJson = keyValJson;
        }

        public List<SkuGiftListBean> getSkuGiftList() {
            return skuGiftList;
        }

        public void setSkuGiftList(List<SkuGiftListBean> skuGiftList) {
            this.skuGiftList = skuGiftList;
        }

        public List<TeacherListBean> getTeacherList() {
            return teacherList;
        }

        public void setTeacherList(List<TeacherListBean> teacherList) {
            this.teacherList = teacherList;
        }

        /**
         * Returns 0 because no contents need special marshalling such as file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes fields in the same order the Parcel constructor reads them. A field added to the
         * class must go in at the same position on both sides, or every read after it is shifted.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null and readString gives null back for it, so unset String
            // fields survive the round trip.
            dest.writeString(id);
            dest.writeString(spuId);
            dest.writeString(spuType);
            dest.writeString(skuName);
            dest.writeString(abstracts);
            dest.writeString(image);
            dest.writeString(priceSale);
            dest.writeString(priceView);
            dest.writeString(priceMin);
            dest.writeString(actId);
            dest.writeString(actType);
            dest.writeString(addressRequiredFlag);
            // Written as an int to match readInt in the constructor.
            dest.writeInt(shelfFlag);
            dest.writeString(shelfDate);
            dest.writeString(faqImg);
            dest.writeString(notice);
            dest.writeString(presaleTime);
            dest.writeString(buyers);
            dest.writeString(lessionTotal);
            dest.writeString(applauseRateBase);
            dest.writeString(logisticsBagId);
            dest.writeString(service);
            dest.writeString(summary);
            dest.writeString(keyValJson);
            // Each element is written through its own writeToParcel, and a null list is also
            // handled.
            dest.writeTypedList(skuGiftList);
            dest.writeTypedList(teacherList);
        }

        /**
         * The Parcel machinery finds this factory by its name CREATOR, and it must be public
         * static final for that lookup.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Returns an array of the given size filled with nulls for the Parcel code to fill
                // in.
                return new DataBean[size];
            }
        };

        /**
         * One gift that comes with the class.
         */
        public static class SkuGiftListBean implements Parcelable {

            private String name;
            private String image;
            /**
             * Written with writeStringList and rebuilt with createStringArrayList, so a null list
             * comes back null and element order is kept.
             */
            private List<String> valTexts;

            public SkuGiftListBean() {
            }

            /**
             * Reads name, image and then valTexts, the same order writeToParcel uses.
             */
            protected SkuGiftListBean(Parcel in) {
                name = in.readString();
                image = in.readString();
                valTexts = in.createStringArrayList();
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public List<String> getValTexts() {
                return valTexts;
            }

            public void setValTexts(List<String> valTexts) {
                this.valTexts = valTexts;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order must stay name, image, valTexts to match the constructor.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(image);
                dest.writeStringList(valTexts);
            }

            /**
             * DataBean's createTypedArrayList uses this to rebuild each gift.
             */
            public static final Creator<SkuGiftListBean> CREATOR = new Creator<SkuGiftListBean>() {
                @Override
                public SkuGiftListBean createFromParcel(Parcel in) {
                    return new SkuGiftListBean(in);
                }

                @Override
                public SkuGiftListBean[] newArray(int size) {
                    return new SkuGiftListBean[size];
                }
            };
        }

        /**
         * One teacher of the class.
         */
        public static class TeacherListBean implements Parcelable {

            private String nickname;
            private String photoUrl;
            private String introduction;
            /**
             * The score is text; parse it before comparing or averaging.
             */
            private String score;
            /**
             * Each teacher carries its own tag list, parceled through
             * AppTeacherTagListBean.CREATOR as a third level of Parcelable.
             */
            private List<AppTeacherTagListBean> appTeacherTagList;

            public TeacherListBean() {
            }

            /**
             * Reads the four strings and then the tag list, matching writeToParcel.
             */
            protected TeacherListBean(Parcel in) {
                nickname = in.readString();
                photoUrl = in.readString();
                introduction = in.readString();
                score = in.readString();
                appTeacherTagList = in.createTypedArrayList(AppTeacherTagListBean.CREATOR);
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
            }

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public List<AppTeacherTagListBean> getAppTeacherTagList() {
                return appTeacherTagList;
            }

            public void setAppTeacherTagList(List<AppTeacherTagListBean> appTeacherTagList) {
                this.appTeacherTagList = appTeacherTagList;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Same order as the constructor: nickname, photoUrl, introduction, score, then the
             * tags.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(nickname);
                dest.writeString(photoUrl);
                dest.writeString(introduction);
                dest.writeString(score);
                dest.writeTypedList(appTeacherTagList);
            }

            /**
             * DataBean's createTypedArrayList uses this to rebuild teacherList.
             */
            public static final Creator<TeacherListBean> CREATOR = new Creator<TeacherListBean>() {
                @Override
                public TeacherListBean createFromParcel(Parcel in) {
                    return new TeacherListBean(in);
                }

                @Override
                public TeacherListBean[] newArray(int size) {
                    return new TeacherListBean[size];
                }
            };

            /**
             * One tag of a teacher.
             */
            public static class AppTeacherTagListBean implements Parcelable {

                /**
                 * The tag's display text, the only value this type parcels.
                 */
                private String tagText;

                public AppTeacherTagListBean() {
                }

                /**
                 * Reads the single string that writeToParcel writes.
                 */
                protected AppTeacherTagListBean(Parcel in) {
                    tagText = in.readString();
                }

                public String getTagText() {
                    return tagText;
                }

                public void setTagText(String tagText) {
                    this.tagText = tagText;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(tagText);
                }

                /**
                 * Rebuilds each tag when TeacherListBean reads its list.
                 */
                public static final Creator<AppTeacherTagListBean> CREATOR = new Creator<AppTeacherTagListBean>() {
                    @Override
                    public AppTeacherTagListBean createFromParcel(Parcel in) {
                        return new AppTeacherTagListBean(in);
                    }

                    @Override
                    public AppTeacherTagListBean[] newArray(int size) {
                        return new AppTeacherTagListBean[size];
                    }
                };
            }
        }
    }
}
