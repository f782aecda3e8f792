/*
 * Uploads photos to an S3 bucket and registers the resulting images with the Printicular service,
 * delivered as a single Maybe. Credentials come from SharedPreferences, or are fetched and cached
 * when missing or expired. Each photo then becomes an Image, either passed through by its original
 * URL or posted as a multipart upload. Uploads run concurrently, failures are reported to the
 * callback and dropped, and the surviving images are validated and registered in one request. The
 * device id, services and Md5Generator given at construction are shared by every call.
 */
package com.galvaren.printicularsdk;

import android.content.SharedPreferences;
import android.net.Uri;

import com.galvaren.core.models.BasePhoto;
import com.galvaren.printicularsdk.api.callback.PrinticularUploadCallback;
import com.galvaren.printicularsdk.api.service.AuthService;
import com.galvaren.printicularsdk.api.service.AwsUploadService;
import com.galvaren.printicularsdk.api.service.PrinticularService;
import com.galvaren.printicularsdk.api.service.RetrofitServiceGenerator;
import com.galvaren.printicularsdk.model.AwsUploadRequestData;
import com.galvaren.printicularsdk.model.PrinticularSdkError;
import com.galvaren.printicularsdk.model.json.S3Credentials;
import com.galvaren.printicularsdk.model.jsonapi.Image;
import com.galvaren.printicularsdk.sharedpreference.SharedPreferencesInteractor;
import com.galvaren.printicularsdk.utils.ImageValidator;
import com.galvaren.printicularsdk.utils.Md5Generator;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import moe.banana.jsonapi2.ArrayDocument;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.io.FilenameUtils;

import retrofit2.Response;

import timber.log.Timber;

class UploadManager {
    /**
     * Resubscriptions after an error, giving up to four attempts for each upload and for
     * registration.
     */
    private static final int RX_UPLOAD_RETRY = 3;

    private String mDeviceId;
    private AuthService mAuthService;
    private PrinticularService mPrinticularService;
    private Md5Generator mMd5Generator;

    UploadManager(AuthService authService,
                  PrinticularService printicularService,
                  String deviceId,
                  Md5Generator md5Generator) {
        mAuthService = authService;
        mPrinticularService = printicularService;
        mDeviceId = deviceId;
        mMd5Generator = md5Generator;
    }

    /**
     * The steps run strictly in sequence: credentials, then every upload collected into one list,
     * then one registration. Errors from the credential fetch or from registration reach the
     * subscriber, but per-photo upload errors do not, and the result completes empty when no image
     * passes validation.
     */
    Maybe<Image[]> beginImageUploadProcess(final SharedPreferences sharedPreferences,
                                           final List<BasePhoto> photos,
                                           final PrinticularUploadCallback<Image[]> callback,
                                           boolean useS3Accelerate) {

        return getS3Resource(sharedPreferences)
                .toFlowable()
                .concatMap(s3Credentials -> getImageUploadFlowable(photos, s3Credentials, useS3Accelerate, callback).toFlowable())
                .concatMapMaybe(this::registerImages)
                .singleElement()
                .subscribeOn(Schedulers.io());
    }

    private Single<S3Credentials> getS3Resource(SharedPreferences sharedPreferences) {
        final SharedPreferencesInteractor sharedPreferencesInteractor = new SharedPreferencesInteractor();
        final S3Credentials savedS3Credentials = sharedPreferencesInteractor.readS3Credentials(sharedPreferences);

        // Fetches fresh credentials when none are cached or the cached ones have expired.
        if (savedS3Credentials == null || savedS3Credentials.isExpired()) {
            final String clientKey = sharedPreferencesInteractor.readClientData(sharedPreferences).getClientKey();
            return mAuthService.getS3Resource("Bearer " + clientKey, mDeviceId)
                    .doOnSuccess(s3Credentials -> {
                        Timber.d("Successfully gathered s3Credentials");
                        // Expiry is set from the policy before the credentials are written, so the
                        // cached copy carries it.
                        s3Credentials.assignExpirationTimeFromPolicy();
                        sharedPreferencesInteractor.writeS3CredentialsToSharedPreferences(sharedPreferences, s3Credentials);
                    })
                    .doOnError(Timber::e)
                    .subscribeOn(Schedulers.io());
        } else {
            return Single.just(savedS3Credentials);
        }
    }

    /**
     * Because errors are delayed, several failures arrive combined in one CompositeException, so
     * onImageFailure may be called once for many photos.
     */
    private Single<List<Image>> getImageUploadFlowable(final List<BasePhoto> coreBasePhotos,
                                                       final S3Credentials s3Credentials,
                                                       final boolean useS3Accelerate,
                                                       final PrinticularUploadCallback<Image[]> callback) {

        // Every per-photo Single is built here, but none starts until the merged Flowable is
        // subscribed.
        final List<Flowable<Image>> flowables = new ArrayList<>();

        for (BasePhoto basePhoto : coreBasePhotos) {
            flowables.add(uploadImageFlowable(basePhoto, s3Credentials, useS3Accelerate, callback).toFlowable());
        }

        // Leave one core free when more than one is available
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // For example, 8 processors give 7 rails and 1 processor gives 1.
        int parallelism = availableProcessors > 1 ? availableProcessors - 1 : availableProcessors;
        // Errors are held until every upload and every rail finishes. They then go to
        // onImageFailure and are swapped for completion. As a result, toList still collects the
        // successful images; for example, 5 photos with 1 failure register 4. Results are not in
        // input order.
        return Flowable.mergeDelayError(flowables)
                .parallel(parallelism)
                .runOn(Schedulers.io())
                .sequentialDelayError()
                .doOnError(callback::onImageFailure)
                .onErrorResumeNext(Flowable.empty())
                .toList();
    }

    private Single<Image> uploadImageFlowable(BasePhoto photo,
                                              S3Credentials s3Data,
                                              boolean useS3Accelerate,
                                              PrinticularUploadCallback<Image[]> callback) {

        Image image;

        File localFile = null;
        boolean isNetworkImage = false;

        // A local photo needs its file in place; otherwise it fails with code 7020, which ends up
        // in onImageFailure and is dropped from the list.
        if (photo.isLocalPhoto()) {
            if (photo.isLocalFileReady()) {
                localFile = new File(photo.getUri().getPath());
                image = generateAwsImage(s3Data.getLocation(), localFile, photo);
            } else {
                return Single.error(new PrinticularSdkError(7020, "Photo supplied doesn't exist", photo));
            }
        } else {
            // Only a network photo without a local copy skips the upload; a network photo whose
            // file is ready, and any photo that is neither local nor network, is uploaded from its
            // local file URI.
            if (photo.isNetworkPhoto() && !photo.isLocalFileReady()) {
                image = generateNetworkImage(photo);
                isNetworkImage = true;
            } else {
                localFile = new File(Uri.parse(photo.getLocalFileUriString()).getPath());
                image = generateAwsImage(s3Data.getLocation(), localFile, photo);
            }
        }


        // Network images are reported to the callback at once and carry only the external URL set
        // in generateNetworkImage.
        if (isNetworkImage) {
            Timber.i("AWS, image existed " + image.getKey());
            notifyImageUploaded(image, photo.getId(), callback);
            return Single.just(image);
        } else {
            AwsUploadService awsUploadService = RetrofitServiceGenerator.createService(AwsUploadService.class, "https://localhost/");
            AwsUploadRequestData awsUploadRequestData = new AwsUploadRequestData(image, s3Data, localFile);
            // The form fields sent with the file are derived from the image, the credentials and
            // the file.
            LinkedHashMap<String, RequestBody> mapOfConfigData = awsUploadRequestData.gatherUploadRequestData();
            return uploadImage(awsUploadService, image, photo, callback, s3Data, mapOfConfigData, localFile, awsUploadRequestData.getContentType(), useS3Accelerate);
        }
    }

    private Single<Image> uploadImage(AwsUploadService awsUploadService,
                                      Image image,
                                      BasePhoto photo,
                                      PrinticularUploadCallback<Image[]> callback,
                                      S3Credentials s3Data,
                                      LinkedHashMap<String, RequestBody> mapOfConfigData,
                                      File localFile,
                                      String contentType,
                                      boolean useS3Accelerate) {

        // The extension is taken from the file name, for example photo.png gives .png, and a name
        // with no dot falls back to .jpg.
        final int extensionIndex = localFile.getName().lastIndexOf(".");
        final String extension = extensionIndex != -1 ? localFile.getName().substring(extensionIndex) : ".jpg";
        RequestBody requestFile = RequestBody.create(MediaType.parse(contentType), localFile);
        // The multipart file name is a random UUID plus that extension, independent of the image
        // key built in generateAwsImage.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + extension, requestFile);

        // Each retry resubscribes to the Retrofit Single and so sends the whole multipart request
        // again.
        return getUploadRequest(useS3Accelerate, awsUploadService, s3Data, mapOfConfigData, body)
                .flatMap(response -> {
                    if (response.isSuccessful()) {
                        // The callback gets the image before its external URL is set; it is the
                        // same object, so the URL appears on it right after.
                        notifyImageUploaded(image, photo.getId(), callback);
                        setExternalUrlOnImage(s3Data, image);
                        return Single.just(image);
                    } else if (response.errorBody() != null) {
                        return Single.error(new Throwable(response.errorBody().string()));
                    } else {
                        return Single.error(new Throwable("Unknown error in uploading image"));
                    }
                })
                .retry(RX_UPLOAD_RETRY)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Both endpoints receive the same bucket, form fields and file part; only the service method
     * differs.
     */
    private Single<Response<Image>> getUploadRequest(boolean useS3Accelerate,
                                                     AwsUploadService awsUploadService,
                                                     S3Credentials s3Data,
                                                     LinkedHashMap<String, RequestBody> mapOfConfigData,
                                                     MultipartBody.Part body) {
        return useS3Accelerate
                ? getS3AccelerateUploadRequest(awsUploadService, s3Data, mapOfConfigData, body)
                : getS3UploadRequest(awsUploadService, s3Data, mapOfConfigData, body);
    }

    private Single<Response<Image>> getS3AccelerateUploadRequest(AwsUploadService awsUploadService,
                                                                 S3Credentials s3Data,
                                                                 LinkedHashMap<String, RequestBody> mapOfConfigData,
                                                                 MultipartBody.Part body) {
        return awsUploadService.uploadToAwsUsingAccelerate(s3Data.getBucket(), mapOfConfigData, body);
    }

    private Single<Response<Image>> getS3UploadRequest(AwsUploadService awsUploadService,
                                                       S3Credentials s3Data,
                                                       LinkedHashMap<String, RequestBody> mapOfConfigData,
                                                       MultipartBody.Part body) {
        return awsUploadService.uploadToAws(s3Data.getBucket(), mapOfConfigData, body);
    }

    private Maybe<Image[]> registerImages(List<Image> images) {
        Timber.d("Register Image List: " + images.size());

        List<Image> validImages = validateImages(images);
        // With nothing valid, no registration request is made and the whole process completes
        // empty.
        if (validImages.isEmpty()) {
            return Maybe.empty();
        }

        final ArrayDocument<Image> imageArrayData = new ArrayDocument<>();
        imageArrayData.addAll(validImages);
        // Registration retries on error, and singleElement turns its single emission into the
        // Maybe result.
        return mPrinticularService.registerImagesRx(imageArrayData, mDeviceId)
                .retry(RX_UPLOAD_RETRY)
                .subscribeOn(Schedulers.io())
                .singleElement();
    }

    /**
     * Removes invalid images in place and returns the same list; an image stays if it has either
     * local image properties or external URL properties.
     */
    private List<Image> validateImages(final List<Image> imageList) {
        final ImageValidator imageValidator = new ImageValidator();

        for (Iterator<Image> iterator = imageList.iterator(); iterator.hasNext(); ) {
            Image image = iterator.next();
            final boolean validImage = imageValidator.doLocalImagePropertiesExist(image) || imageValidator.doExternalUrlPropertiesExist(image);
            if (!validImage) iterator.remove();
        }

        return imageList;
    }

    private void notifyImageUploaded(Image image, String id, PrinticularUploadCallback<Image[]> callback) {
        // The first progress argument is always null; only the photo id and the image are passed.
        callback.onProgress(null, id, image);
    }

    private Image generateNetworkImage(BasePhoto photo) {
        Image image = new Image();
        image.setExternalUrl(photo.getOriginalPhotoUrl());
        return image;
    }

    /**
     * Reuses the checksum from compression when present, otherwise hashes the file and stores a
     * non-empty result back on the photo. For example, checksum ab12, a 2048-byte pic.jpg and
     * location uploads/ give the file name ab12-2048.jpg and the key uploads/ab12-2048.jpg.
     */
    private Image generateAwsImage(String s3Location, File localFile, BasePhoto basePhoto) {
        final Image image;
        String checksum = basePhoto.getChecksum();
        if (checksum == null || checksum.isEmpty()) {
            checksum = mMd5Generator.generateMd5(localFile);
            if (checksum != null && !checksum.isEmpty()) {
                basePhoto.setChecksum(checksum);
            }
        }
        // Since the name depends only on checksum, size and extension, identical content under the
        // same location maps to the same key.
        final String fileName = checksum + "-" + localFile.length() + "." + FilenameUtils.getExtension(localFile.getAbsolutePath());
        Timber.i("Generated file name is: " + fileName);
        final String path = s3Location + fileName;
        image = new Image();
        image.setKey(path);
        image.setChecksum(checksum);
        image.setBytesize(localFile.length());
        image.setFilename(fileName);
        return image;
    }

    /**
     * Called only after a successful upload.
     */
    private void setExternalUrlOnImage(S3Credentials s3Data, Image image) {
        // Always the accelerate endpoint under the API base URL, whichever endpoint received the upload.
        final String externalUrl = RetrofitServiceGenerator.getBaseUrl() + "s3-accelerate/" + s3Data.getBucket() + "/" + image.getKey();
        image.setExternalUrl(externalUrl);
    }
}
