/*
 * Declares the server calls as Retrofit methods returning RxJava2 Observables, which send nothing
 * until subscribed. Every method takes its address as an @Url argument, resolved against the
 * Retrofit base URL when relative and used as is when absolute. The result is decoded by whichever
 * converter the creating Retrofit carries, so the JSON and XML proxies from HttpService parse the
 * same method differently.
 */
package com.ixridex.cloudcabinet.util;

import com.ixridex.cloudcabinet.bean.AuthRedirect;
import com.ixridex.cloudcabinet.bean.Cms_NewsCenter;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IHttpService {
    //授权转发
    @Headers("Content-Type:application/json")
    @POST
    Observable<AuthRedirect> redirect(@Url String url, @Body RequestBody body);

    //云柜登录（密码放在表单正文里，不进 URL）
    @FormUrlEncoded
    @POST
    Observable<String> login(@Url String url, @Field("UserName") String UserName, @Field("Pwd") String Pwd);
    
    /**
     * With courtId "12", a relative url "a/b" becomes a/b?courtId=12 under the base URL.
     */
    @Headers("Content-Type:application/json")
    @GET
    Observable<String> getEffiencyList(@Url String url, @Query("courtId") String courtId);

    //文件签收(手机、IC卡)
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> signFile(@Url String url, @Query("fileNo") String fileNo, @Query("signerId") String signerId, @Query("transType") String type);

    /**
     * The Transfer calls share one shape: the initiator's ID as InitiatorID plus the record as Id,
     * or as FileNo in TransferInitByFileNo.
     */
    @Headers("Content-Type:application/json")
    @GET
    Observable<String> TransferInit(@Url String url, @Query("InitiatorID") String uid, @Query("Id") String id);

    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> TransferInitByFileNo(@Url String url, @Query("InitiatorID") String uid, @Query("FileNo") String fileNo);

    /**
     * Cancel and confirm send the same parameters and differ only in the url passed.
     */
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> TransferCancel(@Url String url, @Query("InitiatorID") String uid, @Query("Id") String id);

    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> TransferConfirm(@Url String url, @Query("InitiatorID") String uid, @Query("Id") String id);

    //进度节点
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> getDealingList(@Url String url, @Query("eid") String eid, @Query("keyWord") String keyWord, @Query("pageindex") int pageIndex);

    //云件列表
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> GetFileInfo(@Url String url, @Query("EmployeeID") String EmployeeID);

    //收件数报表
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> getCntReport(@Url String url, @Query("eid") String eid, @Query("type") String type);
    //文件记录
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> GeHisInfo(@Url String url, @Query("FileNo") String keyWord, @Query("Eid") String eid, @Query("pageindex") int pageIndex);
    //取件记录
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> GetPickUpInfo(@Url String url, @Query("FileNo") String keyWord, @Query("Eid") String eid, @Query("pageindex") int pageIndex);
    //员工取件报表
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> GetEmployeePickup(@Url String url, @Query("EmployeeID") String EmployeeID, @Query("pageindex") int pageIndex);
    //文件取件详情
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> PickupInfo(@Url String url, @Query("SerialNo") String SerialNo, @Query("InitiatorID") String InitiatorID);
    //员工退件报表
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> GetEmployeeOverduePickup(@Url String url, @Query("EmployeeID") String EmployeeID, @Query("pageindex") int pageIndex);
    //退件取件报表 通过EDMS收件序列号查看退件流程
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> GetFileReverseDetail(@Url String url, @Query("SerialNo") String SerialNo);
    //法官取件数量按法院分类报表
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> GetCabCntPerGroupByCourtId(@Url String url, @Query("CourtID") String CourtID);
    //收件码
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> GetQRCode(@Url String url, @Query("EmployeeID") String EmployeeID);
    //取件码
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> GetStepBySerialNo(@Url String url, @Query("SerialNo") String SerialNo);

    //这里提供返回String报文的接口
    @Headers("Content-Type:application/xml")
    @GET
    Observable<String> getFileListByRqCode(@Url String url, @Query("rqCode") String rqCode, @Query("status") String status);

    /**
     * Booleans are sent as true or false; page 1, size 20, isObj true and showMessage false yield
     * ?page=1&size=20&isObj=true&showMessage=false.
     */
    @Headers("Content-Type:application/json")
    @GET
    Observable<Cms_NewsCenter> cms_newsCenter(@Url String url, @Query("page") int page, @Query("size") int size, @Query("isObj") boolean isObj, @Query("showMessage") boolean showMessage);

    /**
     * Takes only a url, so any record ID must be part of that address; the reply is decoded into a
     * single Cms_NewsCenter.NewsData.
     */
    @Headers("Content-Type:application/json")
    @PUT
    Observable<Cms_NewsCenter.NewsData> cms_newsDetail(@Url String url);

}
