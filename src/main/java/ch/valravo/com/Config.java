/*
 * Upload constants: the file upload URL is CLinks.post_cus, plus a directory name.
 */
package ch.valravo.com;

public class Config {

	// File upload url
	public static final String FILE_UPLOAD_URL = CLinks.post_cus;
	public static final String IMAGE_DIRECTORY_NAME = "NG File Upload";
}
