/*
 * Declares the Retrofit contract for the biodata backend: each method maps to one POST endpoint,
 * resolved relative to the Retrofit instance's base URL, and returns a Call that does nothing
 * until the caller executes or enqueues it. Most endpoints take a single String body under a JSON
 * content-type header. Image upload and feedback instead use multipart forms. Responses are
 * deserialized into the model types named in each Call.
 */
package com.welrivel.biodata.retrofit;

import com.welrivel.biodata.model.BioDetail;
import com.welrivel.biodata.model.CommonData;
import com.welrivel.biodata.model.Dashboard;
import com.welrivel.biodata.model.Generating;
import com.welrivel.biodata.model.Login;
import com.welrivel.biodata.model.Sample;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface API {

    /**
     * The header marks the String body as JSON, so callers must build the JSON text themselves;
     * these methods do no field mapping of their own.
     */
    @Headers("Content-Type: application/json")
    @POST("userdata.php")
    Call<Dashboard> dashboardCall(@Body String s);

    @Headers("Content-Type: application/json")
    @POST("biodata_info.php")
    Call<BioDetail> getBioDetail(@Body String s);

    @Headers("Content-Type: application/json")
    @POST("register.php")
    Call<Login> registerCall(@Body String s);

    /**
     * Registration and login both deserialize into the same Login type.
     */
    @Headers("Content-Type: application/json")
    @POST("login.php")
    Call<Login> performLogin(@Body String s);




    @Headers("Content-Type: application/json")
    @POST("b_templet.php")
    Call<Sample> getTemplate(@Body String s);

    @Headers("Content-Type: application/json")
    @POST("up_user_info.php")
    Call<CommonData> saveProfile(@Body String s);

    /**
     * The three text fields are sent as parts named in their annotations; the picture part has no
     * annotation name, so the MultipartBody.Part passed in must carry its own form name and file.
     */
    @Multipart
    @POST("up_user_info_img.php")
    Call<CommonData> saveImage(@Part("userId") RequestBody userId, @Part("b_id") RequestBody b_id, @Part("a_code") RequestBody a_code, @Part MultipartBody.Part picture);

    @Headers("Content-Type: application/json")
    @POST("up_user_paternal.php")
    Call<CommonData> updatePaternal(@Body String s);

    @Headers("Content-Type: application/json")
    @POST("up_user_maternal.php")
    Call<CommonData> updateMaternal(@Body String s);

    @Headers("Content-Type: application/json")
    @POST("up_user_family.php")
    Call<CommonData> updateFamily(@Body String s);


    /**
     * Both attachments are separate unnamed parts, each of which must supply its own form name.
     */
    @Multipart
    @POST("feedback.php")
    Call<CommonData> sendFeedback(@Part("userId") RequestBody userId,

                                  @Part("name") RequestBody name,
                                  @Part("email") RequestBody email,
                                  @Part("address") RequestBody address,
                                  @Part MultipartBody.Part attach_file1,
                                  @Part MultipartBody.Part attach_file2);

    @Headers("Content-Type: application/json")
    @POST("biodata_delete.php")
    Call<CommonData> deleteBiodata(@Body String s);


    /**
     * Unlike the other update endpoints, report generation answers with a Generating body rather
     * than CommonData.
     */
    @Headers("Content-Type: application/json")
    @POST("up_gen_report.php")
    Call<Generating> generateBio(@Body String s);

    @Headers("Content-Type: application/json")
    @POST("forgot_passcode.php")
    Call<CommonData> recoveremail(@Body String s);

    @Headers("Content-Type: application/json")
    @POST("change_passcode.php")
    Call<CommonData> changePassword(@Body String s);
}
