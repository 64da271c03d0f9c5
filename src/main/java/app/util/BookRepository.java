/*
 * Wraps each server endpoint as a cold RxJava Single. post builds a form request lazily inside
 * send, and send runs it with one shared OkHttp client on the subscribing thread. A reader
 * function then turns the response into the result. Form posts parse the whole body into the named
 * reply type. Some calls then map the reply through data or list, so their callers get only the
 * payload and see refused replies as errors. Every subscription sends a fresh request. Two calls
 * bypass post: the QQ look-up buffers its body, and the download returns its body still open.
 */
package app.util;

import com.google.gson.Gson;
import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.BookChapterBean;
import com.torteto.novel.model.bean.BookCommentBean;
import com.torteto.novel.model.bean.BookDetailBean;
import com.torteto.novel.model.bean.ChapterInfoBean;
import com.torteto.novel.model.bean.PayBean;
import com.torteto.novel.model.packages.AdsPackage;
import com.torteto.novel.model.packages.AwardPackage;
import com.torteto.novel.model.packages.BookChapterPackage;
import com.torteto.novel.model.packages.BookCommentPackage;
import com.torteto.novel.model.packages.BookDetailPackage;
import com.torteto.novel.model.packages.BookHistoryPackage;
import com.torteto.novel.model.packages.ChapterInfoPackage;
import com.torteto.novel.model.packages.LoginPackage;
import com.torteto.novel.model.packages.RChangePackage;
import com.torteto.novel.model.packages.RechargePackage;
import com.torteto.novel.model.packages.RecommendPackage;
import com.torteto.novel.model.packages.VersionPackage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's server calls. Each one POSTs its values as a form, in the order they are signed, to
 * {server}api/{path} and parses the {code,msg,data} reply with gson. The server's base URL and the
 * QQ Connect "me" URL come from ConfigStore (system property first).
 */
public class BookRepository {
    /** Setting holding the server's base URL, ending in '/'. */
    private static final String SERVER_KEY = "novel.server";
    /** Setting holding the URL of QQ Connect's "me" look-up. */
    private static final String QQ_ME_KEY = "novel.qq.me";
    /**
     * Used whenever the setting is missing or blank. Like a configured value, it ends in '/',
     * because post appends "api/" directly.
     */
    private static final String DEFAULT_SERVER = "http://api.reader.example/";
    private static final String DEFAULT_QQ_ME = "https://graph.qq.com/oauth2.0/me";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final BookRepository instance = new BookRepository();
    /**
     * One client for all calls, so every request shares its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static BookRepository getInstance() {
        return instance;
    }

    private static String setting(String key, String def) {
        String value = ConfigStore.getConfig(key);
        // The value is trimmed, so stray spaces in a configured URL never reach the request.
        return FileUtils.isBlank(value) ? def : value.trim();
    }

    /** Runs the request when subscribed; disposing cancels the call. */
    private <T> Single<T> send(final Callable<Request> request, final Function<Response, T> reader) {
        // Single.create runs subscribe once per subscriber, so resubscribing (for example with
        // retry) sends the request again.
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(SingleEmitter<T> emitter) {
                try {
                    // The request is built here, at subscription time, not when the Single is
                    // created. This means the server setting is read afresh on every call.
                    final Call call = client.newCall(request.call());
                    // Only a dispose before the result cancels: a streamed body is still read after it.
                    final boolean[] done = new boolean[1];
                    emitter.setCancellable(new Cancellable() {
                        @Override
                        public void cancel() {
                            if (!done[0]) call.cancel();
                        }
                    });
                    // execute blocks the thread doing the subscribing, which is why callers use
                    // subscribeOn(Schedulers.io()).
                    T result = reader.apply(call.execute());
                    done[0] = true;
                    emitter.onSuccess(result);
                } catch (Throwable e) {
                    // tryOnError drops the error when the subscriber has already disposed, so a
                    // cancelled call's IOException does not surface as an undeliverable exception.
                    emitter.tryOnError(e);
                }
            }
        });
    }

    /** fields: name, value, name, value...; a null value is sent as "". */
    private <T> Single<T> post(final Class<T> type, final String path, final Object... fields) {
        return send(new Callable<Request>() {
            @Override
            public Request call() {
                FormBody.Builder form = new FormBody.Builder();
                // fields must alternate name and value. An odd count throws
                // ArrayIndexOutOfBoundsException while the request is being built, and that
                // reaches the subscriber as an error.
                for (int i = 0; i < fields.length; i += 2) {
                    // For example, "page", 2, "token", null becomes the form page=2&token= , with
                    // numbers converted through String.valueOf.
                    form.add((String) fields[i], fields[i + 1] == null ? "" : String.valueOf(fields[i + 1]));
                }
                return new Request.Builder().url(setting(SERVER_KEY, DEFAULT_SERVER) + "api/" + path).post(form.build()).build();
            }
        }, new Function<Response, T>() {
            @Override
            public T apply(Response response) throws IOException {
                ResponseBody body = response.body();
                try {
                    // This error still passes through finally, so the connection is released even
                    // on a non-2xx reply.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + path);
                    T reply = gson.fromJson(body.charStream(), type);
                    // Gson returns null for an empty body, so an empty reply becomes an error here
                    // rather than a null result.
                    if (reply == null) throw new IOException("empty reply " + path);
                    return reply;
                } finally {
                    if (body != null) {
                        // The whole reply has been parsed into objects by this point, so closing
                        // the body loses nothing.
                        body.close();
                    }
                }
            }
        });
    }

    /** For the calls whose callers take the data itself: a refused envelope becomes the error. */
    private static <D> D data(BaseBean reply, D data) throws IOException {
        // Any code other than 1 counts as refused, and the server's msg becomes the exception
        // message the caller sees.
        if (reply.code != 1) throw new IOException(reply.msg);
        if (data == null) throw new IOException("no data");
        return data;
    }

    private static <E> List<E> list(BaseBean reply, List<E> data) throws IOException {
        // A missing list is treated as empty, so an accepted reply without data is a success with
        // zero items. A refused reply still fails.
        return data(reply, data == null ? new ArrayList<E>() : data);
    }

    public Single<LoginPackage> login(String phone, String password, String platform) {
        // Unlike the mapped calls below, this returns the whole envelope, so the caller has to
        // check its code itself.
        return post(LoginPackage.class, "user/login", "phone", phone, "password", password, "platform", platform);
    }

    public Single<LoginPackage> loginByUid(String id, int type, String sign) {
        // The id is sent under the form name access_token.
        return post(LoginPackage.class, "user/loginByUid", "access_token", id, "type", type, "sign", sign);
    }

    public Single<LoginPackage> loginThirdParty(String deviceId, String unionId, String nick, String avatar,
            String openId, String gender, int platform, String sign) {
        // The platform argument is sent under the form name type.
        return post(LoginPackage.class, "user/loginThird", "device_id", deviceId, "unionid", unionId, "nickname", nick,
                "avatar", avatar, "openid", openId, "gender", gender, "type", platform, "sign", sign);
    }

    public Single<LoginPackage> getBalance(String token, String sign) {
        return post(LoginPackage.class, "user/balance", "token", token, "sign", sign);
    }

    public Single<BaseBean> logLogin(String uid, String deviceId, int platform, String sign) {
        return post(BaseBean.class, "log/login", "uid", uid, "device_id", deviceId, "platform", platform, "sign", sign);
    }

    public Single<BaseBean> logAppOpen(int type, String channel, String deviceId, String time, String version,
            String sign) {
        return post(BaseBean.class, "log/appOpen", "type", type, "channel", channel, "device_id", deviceId, "time", time,
                "version", version, "sign", sign);
    }

    public Single<AdsPackage> getAdvert() {
        // With no fields, this posts an empty form.
        return post(AdsPackage.class, "app/advert");
    }

    public Single<VersionPackage> checkVersion(String version, int type, String authcode) {
        return post(VersionPackage.class, "app/version", "version", version, "type", type, "authcode", authcode);
    }

    public Single<AwardPackage> getMissions(String uid) {
        return post(AwardPackage.class, "user/missions", "uid", uid);
    }

    /** type "0": code for registering, "1": code for resetting the password. */
    public Single<BaseBean> getVerifyCode(String phone, String type, String platform) {
        return post(BaseBean.class, "user/verifyCode", "phone", phone, "type", type, "platform", platform);
    }

    public Single<BaseBean> registerAccount(String phone, String password, String code, String platform) {
        return post(BaseBean.class, "user/registerAccount", "phone", phone, "password", password, "code", code,
                "platform", platform);
    }

    public Single<LoginPackage> bindAccount(String phone, String password, String code, String platform) {
        return post(LoginPackage.class, "user/bindAccount", "phone", phone, "password", password, "code", code,
                "platform", platform);
    }

    public Single<BookDetailBean> getBookDetail(String token, String bookId, String sign) {
        // platform is fixed to "android" and placed before sign in the form.
        return post(BookDetailPackage.class, "book/detail", "token", token, "bookid", bookId, "platform", "android",
                "sign", sign).map(new Function<BookDetailPackage, BookDetailBean>() {
                    @Override
                    public BookDetailBean apply(BookDetailPackage reply) throws IOException {
                        // The mapping runs on the same thread as the request, so a refused reply
                        // fails the Single before the caller's observeOn switch.
                        return data(reply, reply.getData());
                    }
                });
    }

    public Single<List<BookCommentBean>> getBookComments(String bookId, int page, int pageSize, String sign) {
        // The page number and page size are sent as given, with no range check here.
        return post(BookCommentPackage.class, "book/comments", "bookid", bookId, "page", page, "pagesize", pageSize,
                "platform", "android", "sign", sign).map(new Function<BookCommentPackage, List<BookCommentBean>>() {
                    @Override
                    public List<BookCommentBean> apply(BookCommentPackage reply) throws IOException {
                        return list(reply, reply.getData());
                    }
                });
    }

    public Single<List<BookChapterBean>> getBookChapters(String token, String bookId, String sign) {
        return post(BookChapterPackage.class, "book/chapters", "token", token, "bookid", bookId, "sign", sign)
                .map(new Function<BookChapterPackage, List<BookChapterBean>>() {
                    @Override
                    public List<BookChapterBean> apply(BookChapterPackage reply) throws IOException {
                        // A null data list becomes an empty list, and that empty list is what
                        // table-of-contents callers receive.
                        return list(reply, reply.getData());
                    }
                });
    }

    public Single<ChapterInfoBean> getChapterInfo(String token, String urlId, String sign) {
        return post(ChapterInfoPackage.class, "book/chapter", "token", token, "url_id", urlId, "sign", sign)
                .map(new Function<ChapterInfoPackage, ChapterInfoBean>() {
                    @Override
                    public ChapterInfoBean apply(ChapterInfoPackage reply) throws IOException {
                        return data(reply, reply.getData());
                    }
                });
    }

    public Single<LoginPackage> buyChapter(String token, String bookId, String chapterId, String sign) {
        return post(LoginPackage.class, "book/buyChapter", "token", token, "bookid", bookId, "chapter_id", chapterId,
                "sign", sign);
    }

    public Single<RechargePackage> getGoods(String token, String sourceId, String sign) {
        return post(RechargePackage.class, "pay/goods", "token", token, "source_id", sourceId, "sign", sign);
    }

    public Single<PayBean> payOrder(String token, int packageId, String sourceId, String sign) {
        // The reply is parsed straight into PayBean rather than into a package type.
        return post(PayBean.class, "pay/order", "token", token, "package_id", packageId, "source_id", sourceId,
                "sign", sign);
    }

    public Single<BaseBean> addCollect(String token, String bookId, String sign) {
        return post(BaseBean.class, "shelf/add", "token", token, "bookid", bookId, "sign", sign);
    }

    public Single<BaseBean> removeCollect(String token, String bookId, String sign) {
        return post(BaseBean.class, "shelf/remove", "token", token, "bookid", bookId, "sign", sign);
    }

    public Single<BookHistoryPackage> getCollects(String token, String sign) {
        // The whole BookHistoryPackage is returned, and its code is left for the caller to check.
        return post(BookHistoryPackage.class, "shelf/list", "token", token, "sign", sign);
    }

    public Single<BookHistoryPackage> getHistory(String token, int page, int pageSize, String sign) {
        return post(BookHistoryPackage.class, "history/list", "token", token, "page", page, "pagesize", pageSize,
                "sign", sign);
    }

    public Single<RecommendPackage> getRecommendList(String token, String pageType, int type, String bookId,
            String sign) {
        return post(RecommendPackage.class, "recommend/list", "token", token, "page_type", pageType, "type", type,
                "bookid", bookId, "sign", sign);
    }

    public Single<RChangePackage> changeRecommend(String bookId, String titleId, String token, int page,
            String sign) {
        // The recommendation slot is picked by title_id, and page chooses which batch to return.
        return post(RChangePackage.class, "recommend/change", "bookid", bookId, "title_id", titleId, "token", token,
                "page", page, "sign", sign);
    }

    public Single<BaseBean> addComment(String token, String bookId, String content, String sign) {
        return post(BaseBean.class, "comment/add", "token", token, "bookid", bookId, "content", content, "sign", sign);
    }

    public Single<BaseBean> operateComment(String token, String bookId, int commentId, String action,
            String sign) {
        // The comment id and the action string are sent as given and go to the comment/zan
        // endpoint.
        return post(BaseBean.class, "comment/zan", "token", token, "bookid", bookId, "comment_id", commentId,
                "action", action, "sign", sign);
    }

    public Single<LoginPackage> rewardBook(String token, String bookId, int count, int gift, String sign) {
        return post(LoginPackage.class, "book/reward", "token", token, "bookid", bookId, "count", count, "gift", gift,
                "sign", sign);
    }

    /** type 0: monthly tickets, 1: recommendations. */
    public Single<LoginPackage> voteBook(String token, int type, int count, String bookId, String sign) {
        return post(LoginPackage.class, "book/vote", "token", token, "type", type, "count", count, "bookid", bookId,
                "sign", sign);
    }

    /** The reading position: the chapter now read. */
    public Single<BaseBean> postBookAction(String token, String bookId, String chapterId, String sign) {
        // A plain BaseBean comes back, so callers only learn the code and msg.
        return post(BaseBean.class, "read/action", "token", token, "bookid", bookId, "chapter_id", chapterId,
                "sign", sign);
    }

    /** Where a chapter read came from (statistics). */
    public Single<BaseBean> postReadSource(String bookId, String chapterId, int type, String uid, String comeFrom,
            String subId, String sort, String sign) {
        // Several statistics fields go out in one form. A null field is sent as an empty value.
        return post(BaseBean.class, "read/source", "bookid", bookId, "chapter_id", chapterId, "type", type, "uid", uid,
                "comefrom", comeFrom, "sub_id", subId, "sort", sort, "sign", sign);
    }

    /** A share report. */
    public Single<BaseBean> postShareReport(String bookId, String chapterId, String uid, String point, String sign) {
        return post(BaseBean.class, "share/report", "bookid", bookId, "chapter_id", chapterId, "uid", uid,
                "point", point, "sign", sign);
    }

    /** QQ Connect's "me" look-up; the body is read and closed here, so the connection is released whatever the reply. */
    public Single<Response> getQqUnionId(final String accessToken) {
        return send(new Callable<Request>() {
            @Override
            public Request call() {
                // HttpUrl.get throws on a malformed configured URL, and that becomes the Single's
                // error. The query carries access_token and unionid=1.
                return new Request.Builder().url(HttpUrl.get(setting(QQ_ME_KEY, DEFAULT_QQ_ME)).newBuilder()
                        .addQueryParameter("access_token", accessToken).addQueryParameter("unionid", "1").build()).build();
            }
        }, new Function<Response, Response>() {
            @Override
            public Response apply(Response response) throws IOException {
                ResponseBody body = response.body();
                try {
                    // Copying the bytes into a new body lets the returned Response be read after
                    // the original is closed. The status code is kept and is not checked here.
                    return response.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }
            }
        });
    }

    /** The file's body, streamed: the caller reads and closes it. */
    public Single<ResponseBody> downloadFile(final String url) {
        return send(new Callable<Request>() {
            @Override
            public Request call() {
                // No method is set, so the builder's default GET is used.
                return new Request.Builder().url(url).build();
            }
        }, new Function<Response, ResponseBody>() {
            @Override
            public ResponseBody apply(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Closing here releases the connection, because the caller never receives this
                    // response.
                    response.close();
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                // After this returns, send marks the call done, so a later dispose does not cancel
                // it. The caller owns the stream and must close it.
                return response.body();
            }
        });
    }
}
