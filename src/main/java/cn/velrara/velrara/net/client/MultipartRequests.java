/*
 * Builds OkHttp POST requests with multipart/form-data bodies that combine plain text fields with
 * file or byte-array parts. Each public method creates a MultipartBody.Builder in FORM mode, adds
 * its text fields, then adds binary parts, and wraps the body in a Request for the given URL. The
 * requests are built here but not executed. Most binary parts carry a hand-written
 * Content-Disposition header and the image/png type. The contact upload uses text/plain, and the
 * side-image upload lets OkHttp write the header.
 */
package cn.velrara.velrara.net.client;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MultipartRequests {

    /**
     * 构造上传单张图片的Request
     */
    public static Request createFileUpload(String url, String fileFieldName, File file, Map<String, String> fields) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String fileName = file.getName();
        // With null fields only the file part is sent. Otherwise every field is added first, in
        // the map's key iteration order, followed by the same file part. The type is image/png
        // whatever the file holds.
        if (fields == null)
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + fileFieldName + "\";filename=\"" + fileName + "\""),
                    RequestBody.create(MediaType.parse("image/png"), file))
            ;
        else {
            for (String key : fields.keySet()) {
                builder.addFormDataPart(key, fields.get(key));
            }

            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + fileFieldName + "\";filename=\"" + fileName + "\""),
                    RequestBody.create(MediaType.parse("image/png"), file));
        }
        MultipartBody requestBody = builder.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }

    public static Request createContactAuthUpload(@Nullable String fileFieldName, @Nullable String url,
                                                  @Nullable File file, @Nullable String contactsMap,
                                                  @Nullable boolean isUploadContactsInfo, @Nullable String remarks) {
        // The "remarks" field is always sent, empty when null. The contact fields and the file part
        // are added only when contactsMap is non-empty, where null and "" both count as empty, and
        // the file part only with a file.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Stays "" when file is null, so the "fileName" field is then empty.
        String fileName = "";
        if (file != null){
            fileName = file.getName();
        }

        builder.addFormDataPart("remarks", remarks == null ? "" : remarks);

        if (!TextUtils.isEmpty(contactsMap)){
            builder.addFormDataPart("map", contactsMap);
            builder.addFormDataPart("fileName", fileName);
            // Sent as the text "true" or "false".
            builder.addFormDataPart("isContactAuth", String.valueOf(isUploadContactsInfo));

            if (file != null) {
                // This part is typed text/plain, unlike the image builders. A null fileFieldName
                // is concatenated into the header as the text null.
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"" + fileFieldName + "\";filename=\"" + fileName + "\""),
                        RequestBody.create(MediaType.parse("text/plain"), file)
                );
            }
        }

        MultipartBody requestBody = builder.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }

    /**
     * 构造上传多张图片的Request
     */
    public static Request createMultiFileUpload(String url, String[] fileFieldNames, File[] files, Map<String, String> fields) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (fields != null) {
            for (String key : fields.keySet()) {
                builder.addFormDataPart(key, fields.get(key));
            }
        }

        // Names and files are paired by index up to fileFieldNames.length, so files needs at least
        // that many entries. Extra files are ignored, and a shorter array throws
        // ArrayIndexOutOfBoundsException. Names {front, back} with files {a.jpg, b.jpg} give a
        // front part with filename a.jpg and a back part with b.jpg.
        for (int i = 0; i < fileFieldNames.length; i++) {
            String fileName = files[i].getName();
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + fileFieldNames[i] + "\";filename=\"" + fileName + "\""),
                    RequestBody.create(MediaType.parse("image/png"), files[i])
            );
        }
        MultipartBody requestBody = builder.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }

    public static Request createBytesUpload(String url, String fileFieldName, byte[] bytes, Map<String, String> fields) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Without fields, the part header has a name but no filename. With fields, the filename is
        // fileFieldName plus .png, so "avatar" becomes avatar.png.
        if (fields == null)
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + fileFieldName + "\";"), RequestBody.create(MediaType.parse("image/png"), bytes))
                    .build();
        else {
            for (String key : fields.keySet()) {
                builder.addFormDataPart(key, fields.get(key));
            }
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + fileFieldName + "\";filename=\"" + fileFieldName + ".png\""),
                    RequestBody.create(MediaType.parse("image/png"), bytes));
        }
        MultipartBody requestBody = builder.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }

    public static Request createBytesMapUpload(String url, Map<String, byte[]> bytesMap, Map<String, String> fields) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (fields != null) {
            for (String key : fields.keySet()) {
                builder.addFormDataPart(key, fields.get(key));
            }
        }

        // Each map entry becomes one part whose field name is the key and whose filename is the
        // key plus .png, and parts follow the map's key iteration order. bytesMap must be
        // non-null. With an empty bytesMap and null or empty fields, OkHttp's build() throws,
        // because a multipart body needs at least one part.
        for (String fileFieldName : bytesMap.keySet()) {
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + fileFieldName + "\";filename=\"" + fileFieldName + ".png\""),
                    RequestBody.create(MediaType.parse("image/png"), bytesMap.get(fileFieldName)));
        }
        MultipartBody requestBody = builder.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }

    /**
     * Encodes the whole bitmap as PNG into an in-memory stream and returns its bytes. PNG is
     * lossless, and Android ignores the quality value for that format.
     */
    private static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream); //100是压缩率，表示压缩0%; 如果不压缩是100，表示压缩率为0
        return stream.toByteArray();
    }

    public static Request createSideImageUpload(String url, File file, String side) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("side", side);
        // Passing a filename to addFormDataPart makes OkHttp write the Content-Disposition header
        // itself, unlike the hand-built headers above. The file goes under the field name image,
        // after the side field.
        builder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("img/png"), file));
        MultipartBody requestBody = builder.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }
}
