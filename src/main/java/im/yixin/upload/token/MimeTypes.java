package im.yixin.upload.token;

/**
 * mimeType 取值
 * 例: 文本类型数据 MimeTypes.textMimeType
 *     图片类型数据 MimeTypes.imageMimeType
 */
public class MimeTypes {
    public  static String textMimeType = "txt/txt";
    public  static String imageMimeType = "image/jpeg";
}
