/*
 * Posts a comment to an activity through BaseTask. The created comment is inserted at the head of
 * the CommentsActivity's shared comments list on the background thread, and the adapter is
 * refreshed from onResult. A server error message and the -13 code reach onResult but have no case
 * there, so only success and CODE_NETWORK_SEND_FAIL produce a toast.
 */
package hust.bingyan.info.activity;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Comment;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.task.BaseTask;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommentPostTask extends BaseTask
{

   @Override
   protected final void onResult(Result result)
   {
      super.onResult(result);// 将任务执行结果传回进行对应的结果处理
      switch(result.code){
      case 200:                // 评论成功的时候返回200
         activity.commentAdapter.setComments(activity.comments); // 通知评论适配器对评论数据进行更新
         ToastUtils.show(context, R.string.acti_detail_comment_success, true); // 在Activity中提示留言成功
         break;
      case Result.CODE_NETWORK_SEND_FAIL:
         ToastUtils.show(context, R.string.comments_activity_comment_failed, true); // 留言失败的时候给出失败提示
         break;
      }
   }

   @Override
   protected final Object doInBackground(Object... params)
   {
      return postComment();
   }

   /**
    * 发表评论请求与Json数据处理
    * @return Result 将请求和Json数据处理结果传回进行结果处理
    */
   private Result postComment()
   {
      // 网络测试
      if(NetworkUtil.getNetworkType(context) == 0)
      {
         return Result.fromCode(-13);
      }
      //进行请求处理
      HustApiClient client = new HustApiClient(context);
      JSONObject jsonObject = null;
      try{
         HttpResponse2 response = client.postActivityComment(targetId, parentId, content);  //调用具体的post请求进行活动留言
         if(response.getStatusCode() == 200)      // 请求处理成功
         {
            jsonObject = response.getJson(); // 获得返回的Json数据
            if(!jsonObject.isNull("cid")) // json数据能够解析到评论内容，则进行评论数据处理
            {
               Comment comment = new Comment(jsonObject); // 创建评论实例
               // The list changes here on the background thread, but the adapter is only handed it
               // later, in onResult.
               activity.comments.addFirst(comment);   // 将评论数据插入评论内容最上层
               return Result.fromCode(200); // 返回评论成功
            }
            if(!jsonObject.isNull("error")) // 服务端返回了错误信息
            {
               String errorMsg = jsonObject.optString("error"); // 取出错误信息
               return Result.fromError(Result.CODE_MESSAGE_ERROR, errorMsg); // 返回失败
            }
         }
      }catch(ApiException e)
      {
         e.printStackTrace();
      }
      catch(JSONException e)
      {
         e.printStackTrace();
      }
      // Reached for a non-200 status, a 200 body with neither cid nor error, or a caught
      // exception, which only prints its trace.
      return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
   }
   /**
    * Posts content to the activity targetId, as a reply to the comment parentId when that is given.
    */
   protected CommentPostTask(CommentsActivity activity, String targetId, String content, String parentId)
   {
   
      // The activity serves as BaseTask's context.
      super(activity);
      this.activity = activity;
      this.targetId = targetId;
      this.content = content;
      this.parentId = parentId;
   }
   CommentsActivity activity;
   private String targetId;
   private String content;
   private String parentId;
}
