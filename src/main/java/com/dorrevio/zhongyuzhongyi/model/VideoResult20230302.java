/*
 * Maps a media-info JSON reply onto public fields through Gson. Each @SerializedName gives the
 * PascalCase key that fills the field, so Java names can change freely, but the annotation strings
 * must match the JSON exactly. The tree runs from the list of MediaInfoSetDTO entries down to
 * basic info, metadata and transcode results, each with its own video and audio stream lists.
 * Every field is an object type, so keys absent from the JSON leave fields null. Keys with no
 * matching annotation are ignored.
 */
package com.dorrevio.zhongyuzhongyi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoResult20230302 implements Serializable {

    /**
     * Each element holds one file's info. Check for null before iterating, since Gson leaves the
     * list null when MediaInfoSet is absent.
     */
    @SerializedName("MediaInfoSet")
    public List<MediaInfoSetDTO> mediaInfoSet;
    /**
     * The element type is a wildcard, so Gson fills it with generic values such as strings, Double
     * numbers, maps or lists rather than a typed class.
     */
    @SerializedName("NotExistFileIdSet")
    public List<?> notExistFileIdSet;
    @SerializedName("RequestId")
    public String requestId;

    /**
     * Static nested DTOs with public fields need no outer instance and no getters for Gson to fill
     * them. They are Serializable like the outer class.
     */
    public static class MediaInfoSetDTO implements Serializable {

        /**
         * Fields typed Object receive whatever shape the JSON holds: a map for an object, a list
         * for an array, or null. Cast them with care.
         */
        @SerializedName("AdaptiveDynamicStreamingInfo")
        public Object adaptiveDynamicStreamingInfo;
        @SerializedName("AnimatedGraphicsInfo")
        public Object animatedGraphicsInfo;
        @SerializedName("BasicInfo")
        public BasicInfoDTO basicInfo;
        @SerializedName("FileId")
        public String fileId;
        @SerializedName("ImageSpriteInfo")
        public Object imageSpriteInfo;
        @SerializedName("KeyFrameDescInfo")
        public Object keyFrameDescInfo;
        @SerializedName("MetaData")
        public MetaDataDTO metaData;
        @SerializedName("MiniProgramReviewInfo")
        public Object miniProgramReviewInfo;
        @SerializedName("ReviewInfo")
        public Object reviewInfo;
        @SerializedName("SampleSnapshotInfo")
        public Object sampleSnapshotInfo;
        @SerializedName("SnapshotByTimeOffsetInfo")
        public Object snapshotByTimeOffsetInfo;
        @SerializedName("SubtitleInfo")
        public Object subtitleInfo;
        @SerializedName("TranscodeInfo")
        public TranscodeInfoDTO transcodeInfo;

        /**
         * Every value here, including the three time fields, is kept as the raw string from the
         * JSON. No date parsing or value check happens.
         */
        public static class BasicInfoDTO implements Serializable {

            @SerializedName("CreateTime")
            public String createTime;
            @SerializedName("UpdateTime")
            public String updateTime;
            @SerializedName("ExpireTime")
            public String expireTime;
            @SerializedName("Type")
            public String type;
            @SerializedName("MediaUrl")
            public String mediaUrl;
            @SerializedName("CoverUrl")
            public String coverUrl;
            @SerializedName("Status")
            public String status;
            @SerializedName("Category")
            public String category;
            @SerializedName("StorageRegion")
            public String storageRegion;
            @SerializedName("Name")
            public String name;
            @SerializedName("Description")
            public String description;
            @SerializedName("ClassId")
            public String classId;
            @SerializedName("ClassName")
            public String className;
            @SerializedName("SourceInfo")
            public SourceInfoDTO sourceInfo;
            @SerializedName("Vid")
            public String vid;
            @SerializedName("ClassPath")
            public String classPath;
            @SerializedName("StorageClass")
            public String storageClass;
            @SerializedName("TagSet")
            public List<?> tagSet;

            public static class SourceInfoDTO implements Serializable {

                @SerializedName("SourceType")
                public String sourceType;
                @SerializedName("SourceContext")
                public String sourceContext;
                @SerializedName("TrtcRecordInfo")
                public Object trtcRecordInfo;
            }
        }

        /**
         * The numeric fields are boxed, so a missing key gives null. Unboxing that null, as in int
         * w = width, throws NullPointerException.
         */
        public static class MetaDataDTO implements Serializable {

            /**
             * Gson fails on Integer fields if the JSON gives a fraction such as 1.5, while the
             * Double fields accept both 1 and 1.5.
             */
            @SerializedName("Bitrate")
            public Integer bitrate;
            @SerializedName("Container")
            public String container;
            @SerializedName("Duration")
            public Double duration;
            /**
             * Long rather than Integer because byte sizes can pass Integer.MAX_VALUE: a
             * 3,000,000,000 byte file exceeds 2,147,483,647.
             */
            @SerializedName("Size")
            public Long size;
            @SerializedName("VideoDuration")
            public Double videoDuration;
            @SerializedName("Width")
            public Integer width;
            @SerializedName("AudioDuration")
            public Double audioDuration;
            @SerializedName("Height")
            public Integer height;
            @SerializedName("Md5")
            public String md5;
            @SerializedName("Rotate")
            public Integer rotate;
            @SerializedName("VideoStreamSet")
            public List<VideoStreamSetDTO> videoStreamSet;
            @SerializedName("AudioStreamSet")
            public List<AudioStreamSetDTO> audioStreamSet;

            /**
             * Has the same simple name as TranscodeSetDTO.VideoStreamSetDTO but is a separate
             * type. Code that uses both must qualify one, and values of one cannot be assigned to
             * the other.
             */
            public static class VideoStreamSetDTO implements Serializable {

                @SerializedName("Codec")
                public String codec;
                @SerializedName("Bitrate")
                public Integer bitrate;
                @SerializedName("CodecTag")
                public String codecTag;
                @SerializedName("DynamicRangeInfo")
                public DynamicRangeInfoDTO dynamicRangeInfo;
                @SerializedName("Fps")
                public Integer fps;
                @SerializedName("Height")
                public Integer height;
                @SerializedName("Width")
                public Integer width;

                public static class DynamicRangeInfoDTO implements Serializable {

                    @SerializedName("Type")
                    public String type;
                    /**
                     * Only the annotation string decides which key fills this field, so renaming
                     * the Java field does not change parsing.
                     */
                    @SerializedName("HDRType")
                    public String hDRType;
                }
            }

            /**
             * A separate type from TranscodeSetDTO.AudioStreamSetDTO, though both carry the same
             * three keys. Their different field order does not matter to JSON mapping.
             */
            public static class AudioStreamSetDTO implements Serializable {

                @SerializedName("Bitrate")
                public Integer bitrate;
                @SerializedName("Codec")
                public String codec;
                @SerializedName("SamplingRate")
                public Integer samplingRate;
            }
        }

        /**
         * Wraps a single list so that the JSON object holding a TranscodeSet array maps one level
         * deep. A missing array gives null, and an empty one gives an empty list.
         */
        public static class TranscodeInfoDTO implements Serializable {

            @SerializedName("TranscodeSet")
            public List<TranscodeSetDTO> transcodeSet;

            /**
             * Each entry describes one output file. Any of its fields may be null when its key is
             * absent.
             */
            public static class TranscodeSetDTO implements Serializable {
                @SerializedName("Url")
                public String url;
                @SerializedName("Width")
                public Integer width;
                @SerializedName("Height")
                public Integer height;
                @SerializedName("Bitrate")
                public Integer bitrate;
                @SerializedName("Definition")
                public Integer definition;
                @SerializedName("Size")
                public Long size;
                @SerializedName("Md5")
                public String md5;
                @SerializedName("Duration")
                public Double duration;
                @SerializedName("Container")
                public String container;
                @SerializedName("DigitalWatermarkType")
                public String digitalWatermarkType;
                @SerializedName("VideoStreamSet")
                public List<VideoStreamSetDTO> videoStreamSet;
                @SerializedName("AudioStreamSet")
                public List<AudioStreamSetDTO> audioStreamSet;

                /**
                 * The only getter in the file. It returns the same public url field, so reading
                 * either gives the same value.
                 */
                public String getUrl() {
                    return url;
                }

                /**
                 * Maps the same keys as MetaDataDTO.VideoStreamSetDTO but is a distinct class, so
                 * values from one cannot be passed where the other is expected.
                 */
                public static class VideoStreamSetDTO implements Serializable {

                    @SerializedName("Codec")
                    public String codec;
                    @SerializedName("CodecTag")
                    public String codecTag;
                    @SerializedName("Fps")
                    public Integer fps;
                    @SerializedName("Width")
                    public Integer width;
                    @SerializedName("Height")
                    public Integer height;
                    @SerializedName("Bitrate")
                    public Integer bitrate;
                    @SerializedName("DynamicRangeInfo")
                    public DynamicRangeInfoDTO dynamicRangeInfo;

                    /**
                     * A distinct type from the DynamicRangeInfoDTO under MetaDataDTO, though it
                     * maps the same two keys.
                     */
                    public static class DynamicRangeInfoDTO implements Serializable {

                        @SerializedName("Type")
                        public String type;
                        @SerializedName("HDRType")
                        public String hDRType;
                    }
                }

                public static class AudioStreamSetDTO implements Serializable {

                    @SerializedName("Codec")
                    public String codec;
                    @SerializedName("Bitrate")
                    public Integer bitrate;
                    @SerializedName("SamplingRate")
                    public Integer samplingRate;
                }
            }
        }
    }
}
