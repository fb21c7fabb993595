/*
 * Fixed server endpoint URLs, each a PHP script on one host, kept as interface constants.
 * AudioRecordTest posts recordings to post_rec_answer, and Config reuses post_cus as its upload
 * URL.
 */
package ch.valravo.com;

public interface CLinks {

	public static final String qvlink = "http://server.example/ch2/mobile_app/getData.php";
	public static final String post_vote = "http://server.example/ch2/mobile_app/uploadVoteAnswer.php";
	public static final String post_rec_answer = "http://server.example/ch2/mobile_app/uploadRecord.php";
	public static final String post_msg_answer = "http://server.example/ch2/mobile_app/uploadMessage.php";
    public static final String post_cus="http://server.example/ch2/mobile_app/uploadContactUs.php";
    public static final String checkupdatelink="http://server.example/ch/app_forceUpdate.php";
}
