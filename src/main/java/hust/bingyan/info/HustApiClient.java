/*
 * Builds the HTTP requests for the events service and a registration portal on top of
 * BaseApiClient. Each method puts RequestParam name/value pairs in an array and passes it with a
 * URL to the inherited get or post. The HttpResponse2 comes back without being read. Optional
 * String arguments follow one rule: a null value leaves that parameter out of the request. The
 * shared HustInfoApplication.cookie is copied into each client once, when the client is built.
 */
package hust.bingyan.info;

import android.content.Context;

import hust.bingyan.info.http.BaseApiClient;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.http.RequestParam;

import java.util.ArrayList;
import java.util.List;

/**
 * API client encapsulation
 * */
public final class HustApiClient extends BaseApiClient {

    /**
     * Create a client instance with application context
     * 
     * @param context the {@code Context} object
     * */
    public HustApiClient(Context context) {
        super(context);
        // The header is fixed at construction. A later login or logout does not change what this
        // instance sends, so a new client is needed to pick up a new cookie.
        if (HustInfoApplication.cookie != null) {
            this.addHeader("Cookie", HustInfoApplication.cookie);
        }
    }

    public HttpResponse2 checkUpdate() {
        String url = "http://events.example/1/service_api/check_update";
        return this.get(url, false, false);
    }

    public HttpResponse2 unreadMessages(int count, int start) {
        String url = "http://events.example/1/message_api/unread_messages";
        RequestParam[] params = {
            new RequestParam("count", count),
            new RequestParam("start", start)
        };
        // Unlike allMessages, this call sends no set_all_read parameter.
        return this.get(url, params, false, false);
    }

    public HttpResponse2 loginByToken(String token) {
        String url = "http://events.example/1/login/index/2";
        RequestParam[] params = {
            new RequestParam("access_token", token),
            new RequestParam("client", "mobile")
        };
        // login, loginByToken and register are the only calls here that pass true as the first
        // flag. Every other request passes false for both flags.
        return this.get(url, params, true, false);
    }

    public HttpResponse2 login(String name, String pass) {
        // client=mobile sits in the URL itself, while the credentials and remember=1 go in the
        // POST body.
        String url = "http://events.example/1/login?client=mobile";
        RequestParam[] params = {
            new RequestParam("username", name),
            new RequestParam("password", pass),
            new RequestParam("remember", 1)
        };
        return this.post(url, params, true, false);
    }
    
    public HttpResponse2 register(String name, String pass, String edu) {
    	// Registration goes to a different host from every other call. The mail field is filled
    	// from the edu argument.
    	String url = "http://portal.example/user/action/handlerReg.aspx";
    	RequestParam[] params = {
    			new RequestParam("username", name),
    			new RequestParam("password", pass),
    			new RequestParam("mail", edu)
    	};
    	return this.post(url, params, true, false);
    }
    
    public HttpResponse2 activityComments(String actid, String minCid, String maxCid, String count, String start) {
    	List<RequestParam> params = new ArrayList<RequestParam>();
    	// actid is the only required argument. A null value throws before anything is built, and a
    	// non-numeric value such as "12a" makes Integer.parseInt throw NumberFormatException.
    	if (actid == null) {
    		throw new NullPointerException("actid can not be null");
    	}
    	params.add(new RequestParam("actid", Integer.parseInt(actid)));
    	if (minCid != null) {
    		params.add(new RequestParam("min_cid", minCid));
    	}
    	if (maxCid != null) {
    		params.add(new RequestParam("max_cid", maxCid));
    	}
    	if (count != null) {
    		params.add(new RequestParam("count", count));
    	}
    	if (start != null) {
    		params.add(new RequestParam("start", start));
    	}
    	String url = "http://events.example/1/activity_api/comments";
    	return this.get(url, params.toArray(new RequestParam[params.size()]),false, false);
    }
    
    /**
     * retrieve a list of activities of certain type(cauid) (ordered by actid)
     * */
    public HttpResponse2 activityListings(String deptid, String age, String count,
    				String start, String order, String limit, String actid, int cauid) {
    	List<RequestParam> params = new ArrayList<RequestParam>();
    	if (count != null)
    		params.add(new RequestParam("count", count));
    	if (start != null)
    		params.add(new RequestParam("start", start));
    	// always ordered by actid
    	params.add(new RequestParam("order", "actid"));
    	if (actid != null)
    		params.add(new RequestParam("actid", actid));
    	// -2 stands for every category and is sent as cauid=all. Any other value is sent as its
    	// decimal text, so 5 becomes cauid=5.
    	if (cauid == -2)
    		params.add(new RequestParam("cauid", "all"));
    	else
    		params.add(new RequestParam("cauid", String.valueOf(cauid)));
    	String url = "http://events.example/1/activity_api/listings";
    	return this.get(url, params.toArray(new RequestParam[params.size()]), false, false);
    }

    /** Get activity data of an activity */
    public HttpResponse2 activityDetail(String id, boolean needContent) {
        List<RequestParam> params = new ArrayList<RequestParam>();
        if (id == null) {
        	throw new NullPointerException("the param actid can not be null");
        }
        params.add(new RequestParam("actid", id));
        // needContent adds m=id2. Without it, only actid is sent.
        if (needContent) {
        	params.add(new RequestParam("m", "id2"));
        }
        String url = "http://events.example/1/activity_api";
        return this.get(url, params.toArray(new RequestParam[params.size()]), false, false);
    }

    public HttpResponse2 allMessages(int count, int start) {
        String url = "http://events.example/1/message_api/all_messages";
        RequestParam[] params = {
                new RequestParam("count", count),
                new RequestParam("start", start),
                new RequestParam("set_all_read", "1")
        };
        return this.get(url, params, false, false);
    }

    public HttpResponse2 memberInfo(String id) {
        // A null id leaves out uid entirely. UserInfoFetcher calls this form to refresh the
        // signed-in member.
        if (id == null) {
        	return this.get("http://events.example/1/member_api/member_info", false, false);
        }
        String url = "http://events.example/1/member_api/member_info";
        RequestParam[] params = {
                new RequestParam("uid", id)
        };
        return this.get(url, params, false, false);
    }
    
    public HttpResponse2 isInterested(String id, String access_token) {
        List<RequestParam> params = new ArrayList<RequestParam>();
        // With a null id the request carries no parameters at all.
        if (id != null) {
        	params.add(new RequestParam("actid", id));
        }
        String url = "http://events.example/1/activity_api/is_interested";
        return this.get(url, params.toArray(new RequestParam[params.size()]), false, false);
    }

    public HttpResponse2 postActivityComment(String id, String tocid, String comment) {
    	List<RequestParam> params = new ArrayList<RequestParam>();
    	if (id != null)
    		params.add(new RequestParam("actid", id));
    	if (tocid != null)
    		params.add(new RequestParam("tocid", tocid));
    	if (comment != null)
    		params.add(new RequestParam("content", comment));
    	String url = "http://events.example/1/activity_api/comment";
    	return this.post(url, params.toArray(new RequestParam[params.size()]), false, false);
    }
    
    public HttpResponse2 interestActivity(String id) {
    	String url = "http://events.example/1/activity_api/interest";
    	// String.valueOf turns a null id into the text "null" instead of leaving actid out, unlike
    	// the methods that build a list.
    	RequestParam[] params = {
    		new RequestParam("actid", String.valueOf(id))
    	};
    	return this.get(url, params, false, false);
    }
    
    public HttpResponse2 recommendActivity(String id, String content) {
    	// actid goes into the URL query as is, while content is posted as a form field. For
    	// example, id 7 gives .../activity_api/recommend?actid=7.
    	String suffix = "/activity_api/recommend?actid=" + id;
    	String url = "http://events.example/1" + suffix;
    	RequestParam[] params = {
    		new RequestParam("content", content)
    	};
    	return this.post(url, params, false, false);
    }
    
    public HttpResponse2 releasedActivities(String id, String count, String start) {
    	List<RequestParam> params = new ArrayList<RequestParam>();
    	if (id != null)
    		params.add(new RequestParam("uid", id));
    	if (count != null)
    		params.add(new RequestParam("count", count));
    	if (start != null)
    		params.add(new RequestParam("start", start));
    	String url = "http://events.example/1/member_api/released_activities";
    	return this.get(url, params.toArray(new RequestParam[params.size()]), false, false);
    }
    
    public HttpResponse2 cancelInterest(String id) {
    	String url = "http://events.example/1/activity_api/cancel_interest";
    	// actid is handled the same way as in interestActivity, including a null id becoming
    	// "null".
    	RequestParam[] params = {
    		new RequestParam("actid", String.valueOf(id))
    	};
    	return this.get(url, params, false, false);
    }
    
    public HttpResponse2 interestedActivities(String uid, String count, String start) {
    	List<RequestParam> params = new ArrayList<RequestParam>();
    	if (uid != null)
    		params.add(new RequestParam("uid", uid));
    	if (count != null)
    		params.add(new RequestParam("count", count));
    	if (start != null)
    		params.add(new RequestParam("start", start));
    	String url = "http://events.example/1/member_api/interested_activities";
    	return this.get(url, params.toArray(new RequestParam[params.size()]), false, false);
    }
    
    public HttpResponse2 isFollowing(String targetId) {
    	String url = "http://events.example/1/member_api/is_following";
    	RequestParam[] params = {
    		new RequestParam("touid", targetId)
    	};
    	return this.get(url, params, false, false);
    }
    
    public HttpResponse2 interestedUsers(String id, String count, String start) {
    	List<RequestParam> params = new ArrayList<RequestParam>();
    	if (id != null)
    		params.add(new RequestParam("actid", id));
    	// count and start are parsed to int here, so a non-numeric string throws
    	// NumberFormatException before any request is made. Most other list methods pass them as
    	// text.
    	if (count != null)
    		params.add(new RequestParam("count", Integer.parseInt(count)));
    	if (start != null)
    		params.add(new RequestParam("start", Integer.parseInt(start)));
    	String url = "http://events.example/1/activity_api/interested_users";
    	return this.get(url, params.toArray(new RequestParam[params.size()]), false, false);
    }
    
    public HttpResponse2 followMember(String targetId) {
    	// follow, cancel_follow and is_following all send only touid, and all use GET.
    	String url = "http://events.example/1/member_api/follow";
    	RequestParam[] params = {
    		new RequestParam("touid", targetId)
    	};
    	return this.get(url, params, false, false);
    }
    
    /**
     * The argument order here is (id, start, count), unlike the (id, count, start) of the other
     * list methods. Both values are parsed to int.
     */
    public HttpResponse2 followingUsers(String id, String start, String count) {
    	List<RequestParam> params = new ArrayList<RequestParam>();
    	if (id != null)
    		params.add(new RequestParam("uid", id));
    	if (start != null)
    		params.add(new RequestParam("start", Integer.parseInt(start)));
    	if (count != null)
    		params.add(new RequestParam("count", Integer.parseInt(count)));
    	String url = "http://events.example/1/member_api/following_users";
    	return this.get(url, params.toArray(new RequestParam[params.size()]), false, false);
    }
    
    public HttpResponse2 cancelFollow(String targetId) {
    	String url = "http://events.example/1/member_api/cancel_follow";
    	RequestParam[] params = {
    		new RequestParam("touid", targetId)
    	};
    	return this.get(url, params, false, false);
    }
    
    public HttpResponse2 sendFeedback(String feedback) {
    	RequestParam[] params = {
    		new RequestParam("content", feedback)
    	};
    	return this.post("http://events.example/1/service_api/feedback", params, false, false);
    }

    /**
     * Reports usage statistics of an Android device.
     * 
     * @param json the statistics data as JSON text
     * */
    public HttpResponse2 reportStats(String json) {
        // The device type goes in the URL, and the whole JSON payload is sent as one form field
        // named data.
        String url = "http://events.example/1/stats_api/index?type=android";
        RequestParam[] params = {
                new RequestParam("data", json)
        };
        return post(url, params, false, false);
    }
}
