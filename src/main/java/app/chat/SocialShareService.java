/*
 * Handles share requests on a worker thread. Each intent names a service ("cloudname") and a
 * content kind ("filetype"), and onHandleIntent sends it to FacebookUploader, TwitterApi,
 * LinkedInShare or TumblrPoster and then parses the text they return. Remote http(s) sources are
 * either decoded straight into a Bitmap or copied by downloadFile to a timestamped file in
 * external storage before upload. Each outcome is written into resultBundle as "cloudname" plus
 * either "filetype" on success or "errormessage" on failure. IntentService handles one intent at a
 * time, so the per-request instance fields are not shared between concurrent requests.
 */
package app.chat;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SocialShareService extends IntentService {
	private String cloudName = null;
	private Bundle extras = null;
	private String fileType = null;
	/**
	 * Rebuilt at the start of each onHandleIntent call, so entries never carry over from an
	 * earlier intent. It is package-visible, unlike the other fields.
	 */
	Bundle resultBundle = null;
	/**
	 * tempDir and tempUri are overwritten by every remote download. The file name is the current
	 * time in milliseconds followed by "temp.3gp" or "temp.jpg", for example 123456temp.jpg.
	 */
	private File tempDir;
	private Uri tempUri;
	/**
	 * Only the Facebook video branch writes this field. The other branches declare a local
	 * imagePath that shadows it.
	 */
	private String imagePath;
	/**
	 * Replaced by each Facebook photo share from a remote URL. It holds null when downloadBitmap
	 * fails.
	 */
	private Bitmap bitmap = null;

	/**
	 * IntentService names its worker thread with this string, here the class name.
	 */
	public SocialShareService() {
		super(SocialShareService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		resultBundle = new Bundle();
		extras = intent.getExtras();

		// An intent without extras triggers no upload and leaves resultBundle empty.
		if (extras != null) {

			cloudName = extras.getString("cloudname");
			fileType = extras.getString("filetype");

			if (cloudName.equalsIgnoreCase("Facebook")) {
				// A YouTube-video entry sends the "imgpath" text to getAuthorizedUrl, the same
				// call the text/status branch uses for the message.
				if (fileType.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE
						.toString())) {
					try {
						String imagePath = extras.getString("imgpath");

						String uploadSuccess = FacebookUploader
								.getAuthorizedUrl(getApplicationContext(),
										imagePath);
						if (null != uploadSuccess) {
							// Facebook replies are parsed as JSON. An "id" key means success. An
							// "error" object supplies "message" and "code": code "190" gets a
							// fixed retry message, and any other code gives "Facebook " plus the
							// server message, so "Invalid parameter" becomes "Facebook Invalid
							// parameter". A null reply, or one with neither key, adds nothing.
							JSONObject object = new JSONObject(uploadSuccess);

							if (object.has("id")) {
								resultBundle
										.putString("cloudname", cloudName);
								resultBundle
										.putString("filetype", fileType);
							} else if (object.has("error")) {
								JSONObject error = object
										.getJSONObject("error");
								String reason = error.getString("message");

								String code = error.getString("code");

								if (code.equalsIgnoreCase("190")) {
									resultBundle
											.putString("cloudname", cloudName);
									resultBundle
											.putString(
													"errormessage",
													"Facebook sharing failed,please try again");
								} else {
									resultBundle
											.putString("cloudname", cloudName);
									resultBundle.putString(
											"errormessage",
											"Facebook " + reason);
								}

							}

						}

					} catch (Exception ex) {
						// Any failure in parsing or uploading is printed and swallowed, and no
						// outcome is recorded for this request.
						ex.printStackTrace();
					}

				}

				if (fileType.equalsIgnoreCase("video")) {
					try {
						imagePath = extras.getString("imgpath");

						// A path starting with "http" (which also covers "https") is copied into
						// external storage first. The local copy's path then replaces imagePath
						// for uploadVideoFile.
						if ((imagePath != null && imagePath.startsWith("https"))
								|| imagePath.startsWith("http")) {
							tempDir = new File(
									Environment
											.getExternalStorageDirectory() + File.separator);
							Uri baseUri = Uri
									.fromFile(tempDir);

							tempUri = Uri
									.withAppendedPath(
											baseUri,
											System.currentTimeMillis()
													+ "temp.3gp");

							// downloadFile throws IllegalStateException when it fails. The catch
							// below swallows it, so no upload follows.
							downloadFile(imagePath, tempUri.getPath());
							imagePath = tempUri.getPath();
							String uploadSuccess = FacebookUploader
									.uploadVideoFile(getApplicationContext(),
											imagePath);
							if (null != uploadSuccess) {
								JSONObject object = new JSONObject(
										uploadSuccess);

								// For downloaded videos, either "id" or "post_id" counts as
								// success, and only then is the temporary copy deleted. A JSON
								// reply with neither key and no "error" is recorded as an
								// over-size video.
								if (object.has("id")
										|| object.has("post_id")) {
									resultBundle.putString(
											"cloudname", cloudName);
									resultBundle.putString(
											"filetype", fileType);
									File file = new File(imagePath);
									file.delete();

								} else if (object.has("error")) {
									JSONObject error = object
											.getJSONObject("error");
									String reason = error
											.getString("message");

									String code = error.getString("code");

									if (code.equalsIgnoreCase("190")) {
										resultBundle
												.putString(
														"cloudname",
														cloudName);
										resultBundle
												.putString(
														"errormessage",
														"Facebook sharing failed,please try again");
									} else {
										resultBundle
												.putString(
														"cloudname",
														cloudName);
										resultBundle
												.putString(
														"errormessage",
														"Facebook " + reason);
									}

								} else {
									resultBundle.putString(
											"cloudname", cloudName);
									resultBundle.putString(
											"errormessage",
											"Video file size,exceeds the limit");
								}

							}
						} else {

							// Local paths go straight to uploadVideoFile. Here only "id" counts as
							// success, and the file is never deleted.
							String uploadSuccess = FacebookUploader
									.uploadVideoFile(getApplicationContext(),
											imagePath);
							if (null != uploadSuccess) {
								JSONObject object = new JSONObject(
										uploadSuccess);

								if (object.has("id")) {
									resultBundle.putString(
											"cloudname", cloudName);
									resultBundle.putString(
											"filetype", fileType);
								} else if (object.has("error")) {
									JSONObject error = object
											.getJSONObject("error");
									String reason = error
											.getString("message");

									String code = error.getString("code");

									if (code.equalsIgnoreCase("190")) {
										resultBundle
												.putString(
														"cloudname",
														cloudName);
										resultBundle
												.putString(
														"errormessage",
														"Facebook sharing failed,please try again");
									} else {
										resultBundle
												.putString(
														"cloudname",
														cloudName);
										resultBundle
												.putString(
														"errormessage",
														"Facebook " + reason);
									}

								}

							}

						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// Profile pictures and images take the same path, and both carry an optional
				// "data" caption.
				if (fileType.equalsIgnoreCase("image")
						|| fileType.equalsIgnoreCase("profilepic")) {
					try {
						String imagePath = extras.getString("imgpath");
						String data = extras.getString("data");

						// Remote images are decoded in memory by downloadBitmap, not written to
						// disk. If the fetch fails, its null result goes to uploadPhotoBitmap
						// unchanged.
						if (imagePath != null && (imagePath.startsWith("https")
								|| imagePath.startsWith("http"))) {

							bitmap = downloadBitmap(imagePath);

							String uploadSuccess = FacebookUploader
									.uploadPhotoBitmap(getApplicationContext(),
											bitmap, data);

							if (null != uploadSuccess) {
								JSONObject object = new JSONObject(
										uploadSuccess);

								if (object.has("id")) {
									resultBundle.putString(
											"cloudname", cloudName);
									resultBundle.putString(
											"filetype", fileType);

								} else if (object.has("error")) {
									JSONObject error = object
											.getJSONObject("error");
									String reason = error
											.getString("message");

									String code = error.getString("code");

									if (code.equalsIgnoreCase("190")) {
										resultBundle
												.putString(
														"cloudname",
														cloudName);
										resultBundle
												.putString(
														"errormessage",
														"Facebook sharing failed,please try again");
									} else {
										resultBundle
												.putString(
														"cloudname",
														cloudName);
										resultBundle
												.putString(
														"errormessage",
														"Facebook " + reason);
									}

								}

							}

						} else {

							// Anything that doesn't start with "http", a null path included, goes
							// to uploadPhotoFromPath.
							String uploadSuccess = FacebookUploader
									.uploadPhotoFromPath(
											getApplicationContext(),
											imagePath, data);

							if (null != uploadSuccess) {
								JSONObject object = new JSONObject(
										uploadSuccess);

								if (object.has("id")) {
									resultBundle.putString(
											"cloudname", cloudName);
									resultBundle.putString(
											"filetype", fileType);
								} else if (object.has("error")) {
									JSONObject error = object
											.getJSONObject("error");
									String reason = error
											.getString("message");

									String code = error.getString("code");

									if (code.equalsIgnoreCase("190")) {
										resultBundle
												.putString(
														"cloudname",
														cloudName);
										resultBundle
												.putString(
														"errormessage",
														"Facebook sharing failed,please try again");
									} else {
										resultBundle
												.putString(
														"cloudname",
														cloudName);
										resultBundle
												.putString(
														"errormessage",
														"Facebook " + reason);
									}

								}

							}

						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// Text and status posts send the "data" extra through getAuthorizedUrl and use the
				// same id/error rules on the reply.
				if (fileType.equalsIgnoreCase("text")
						|| fileType.equalsIgnoreCase("status")) {
					try {
						String message = extras.getString("data");
						String uploadSuccess = FacebookUploader
								.getAuthorizedUrl(getApplicationContext(),
										message);
						if (null != uploadSuccess) {
							JSONObject object = new JSONObject(uploadSuccess);

							if (object.has("id")) {
								resultBundle
										.putString("cloudname", cloudName);
								resultBundle
										.putString("filetype", fileType);
							} else if (object.has("error")) {
								JSONObject error = object
										.getJSONObject("error");
								String reason = error.getString("message");

								String code = error.getString("code");

								if (code.equalsIgnoreCase("190")) {
									resultBundle
											.putString("cloudname", cloudName);
									resultBundle
											.putString(
													"errormessage",
													"Facebook sharing failed,please try again");
								} else {
									resultBundle
											.putString("cloudname", cloudName);
									resultBundle.putString(
											"errormessage",
											"Facebook " + reason);
								}

							}

							}
						}
					 catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}

			if (cloudName.equalsIgnoreCase("Twitter")) {

				// Re-reads the same extra, so fileType keeps the value read above.
				fileType = extras.getString("filetype");

				if (fileType.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE
						.toString())) {
					try {
						String imagePath = extras.getString("imgpath");

						// Tweets are capped at 140 characters. 140 passes, while 141 records the
						// length error without any network call.
						if (imagePath.length() <= 140) {

							String uploadSuccess = TwitterApi.postTweet(
									getApplicationContext(), imagePath);
							if (uploadSuccess != null) {

								JSONObject object = new JSONObject(
										uploadSuccess);
								// An "id" key means success. An "errors" key is always recorded as
								// a duplicate tweet, whatever the server said. Any other reply
								// adds nothing.
								if (object.has("id")) {
									resultBundle.putString(
											"cloudname", cloudName);
									resultBundle.putString(
											"filetype", fileType);

								} else if (object.has("errors")) {
									resultBundle.putString(
											"cloudname", cloudName);
									resultBundle.putString(
											"errormessage",
											"Duplicate tweet" + "-" + "Twitter");
								}

							}

						} else {
							resultBundle.putString("cloudname",
									cloudName);
							resultBundle.putString("errormessage",
									"The message should not exceeds 140 characters"
											+ "-" + "Twitter");

						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

				if (fileType.equalsIgnoreCase("profilepic")) {
					try {
						String imagePath = extras.getString("imgpath");

						String data = extras.getString("data");

						// A missing caption is replaced by a fixed default before any length
						// check.
						if (data == null) {
							data = "Sharing via Example Messenger";
						}

						if (imagePath != null && (imagePath.startsWith("https")
								|| imagePath.startsWith("http"))) {

							tempDir = new File(
									Environment
											.getExternalStorageDirectory() + File.separator);
							Uri baseUri = Uri
									.fromFile(tempDir);

							tempUri = Uri.withAppendedPath(baseUri,
									System.currentTimeMillis() + "temp.jpg");

							// The remote image is saved as a timestamped .jpg, and
							// postTweetWithMedia gets that local path.
							downloadFile(imagePath, tempUri.getPath());
							imagePath = tempUri.getPath();
							// Caption length doesn't change the call here: both arms post the same
							// image and caption.
							if (data.length() <= 140) {
								String uploadSuccess = TwitterApi
										.postTweetWithMedia(
												getApplicationContext(),
												imagePath, data);
								if (uploadSuccess != null) {

									JSONObject object = new JSONObject(
											uploadSuccess);
									// Unlike the text branch, any reply without "id" is recorded
									// as a duplicate tweet.
									if (object.has("id")) {
										resultBundle.putString(
												"cloudname", cloudName);
										resultBundle.putString(
												"filetype", fileType);
										File file = new File(imagePath);
										file.delete();

									} else {
										resultBundle.putString(
												"cloudname", cloudName);
										resultBundle
												.putString(
														"errormessage",
														"Duplicate tweet"
																+ "-"
																+ "Twitter");
									}

								}
							} else {
								String uploadSuccess = TwitterApi
										.postTweetWithMedia(
												getApplicationContext(),
												imagePath, data);
								if (uploadSuccess != null) {

									JSONObject object = new JSONObject(
											uploadSuccess);
									if (object.has("id")) {
										resultBundle.putString(
												"cloudname", cloudName);
										resultBundle.putString(
												"filetype", fileType);
										File file = new File(imagePath);
										file.delete();

									} else {
										resultBundle.putString(
												"cloudname", cloudName);
										resultBundle
												.putString(
														"errormessage",
														"Duplicate tweet"
																+ "-"
																+ "Twitter");
									}

								}

							}

						} else {
							// For local paths, a caption over 140 characters skips the post and
							// writes nothing to resultBundle.
							if (data.length() <= 140) {
								String uploadSuccess = TwitterApi
										.postTweetWithMedia(
												getApplicationContext(),
												imagePath, data);
								if (uploadSuccess != null) {

									JSONObject object = new JSONObject(
											uploadSuccess);
									if (object.has("id")) {
										resultBundle.putString(
												"cloudname", cloudName);
										resultBundle.putString(
												"filetype", fileType);

									} else {
										resultBundle.putString(
												"cloudname", cloudName);
										resultBundle
												.putString(
														"errormessage",
														"Duplicate tweet"
																+ "-"
																+ "Twitter");
									}

								}
							}

						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

				// Same flow as profilepic, but with a different default caption.
				if (fileType.equalsIgnoreCase("image")) {
					try {

						String imagePath = extras.getString("imgpath");

						String data = extras.getString("data");

						if (data == null) {
							data = "Shared via examplechat";
						}

						if (imagePath != null && (imagePath.startsWith("https")
								|| imagePath.startsWith("http"))) {

							tempDir = new File(
									Environment
											.getExternalStorageDirectory() + File.separator);
							Uri baseUri = Uri
									.fromFile(tempDir);
							tempUri = Uri.withAppendedPath(baseUri,
									System.currentTimeMillis() + "temp.jpg");

							downloadFile(imagePath, tempUri.getPath());
							imagePath = tempUri.getPath();

							if (data.length() <= 140) {
								String uploadSuccess = TwitterApi
										.postTweetWithMedia(
												getApplicationContext(),
												imagePath, data);
								if (uploadSuccess != null) {

									JSONObject object = new JSONObject(
											uploadSuccess);
									if (object.has("id")) {
										resultBundle.putString(
												"cloudname", cloudName);
										resultBundle.putString(
												"filetype", fileType);
										File file = new File(imagePath);
										file.delete();

									} else {
										resultBundle.putString(
												"cloudname", cloudName);
										resultBundle
												.putString(
														"errormessage",
														"Duplicate tweet"
																+ "-"
																+ "Twitter");
									}

								}

							} else {
								String uploadSuccess = TwitterApi
										.postTweetWithMedia(
												getApplicationContext(),
												imagePath, data);
								if (uploadSuccess != null) {

									JSONObject object = new JSONObject(
											uploadSuccess);
									if (object.has("id")) {
										resultBundle.putString(
												"cloudname", cloudName);
										resultBundle.putString(
												"filetype", fileType);
										File file = new File(imagePath);
										file.delete();

									} else {
										resultBundle.putString(
												"cloudname", cloudName);
										resultBundle
												.putString(
														"errormessage",
														"Duplicate tweet"
																+ "-"
																+ "Twitter");
									}

								}

							}

						} else {

							if (data.length() <= 140) {
								String uploadSuccess = TwitterApi
										.postTweetWithMedia(
												getApplicationContext(),
												imagePath, data);
								if (uploadSuccess != null) {

									JSONObject object = new JSONObject(
											uploadSuccess);
									if (object.has("id")) {
										resultBundle.putString(
												"cloudname", cloudName);
										resultBundle.putString(
												"filetype", fileType);

									} else {
										resultBundle.putString(
												"cloudname", cloudName);
										resultBundle
												.putString(
														"errormessage",
														"Duplicate tweet"
																+ "-"
																+ "Twitter");
									}

								}
							}

						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

				if (fileType.equalsIgnoreCase("text")
						|| fileType.equalsIgnoreCase("status")) {
					try {

						String message = extras.getString("data");

						// A message over 140 characters, such as one of 150, records the length
						// error without the "-Twitter" suffix that the video branch adds.
						if (message.length() <= 140) {
							String uploadSuccess = TwitterApi.postTweet(
									getApplicationContext(), message);
							if (uploadSuccess != null) {
								JSONObject object = new JSONObject(
										uploadSuccess);
								if (object.has("id")) {

									resultBundle.putString(
											"cloudname", cloudName);
									resultBundle.putString(
											"filetype", fileType);
								} else if (object.has("errors")) {
									resultBundle.putString(
											"cloudname", cloudName);
									resultBundle.putString(
											"errormessage",
											"Duplicate tweet" + "-" + "Twitter");
								}
							}
						} else {
							resultBundle.putString("cloudname",
									cloudName);
							resultBundle.putString("errormessage",
									"The message should not exceeds 140 characters");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}

			// Matching ignores case, so the "LinkedIn" spelling used by the logout screen also
			// lands here. Only images are handled, and "imgpath" is a file name appended to a
			// fixed storage URL.
			if (cloudName
					.equalsIgnoreCase("Linkedin")) {

				fileType = extras.getString("filetype");

				if (fileType.equalsIgnoreCase("image")) {
					try {

						String imagePath = "https://cdn.example/storage/chat_files/"
								+ extras.getString("imgpath");
						// Each "&" is escaped as "&amp;", so "a.jpg?x=1&y=2" becomes
						// "a.jpg?x=1&amp;y=2".
						String finalUrl = imagePath.replaceAll("&", "&amp;");

						String data = extras.getString("data");

						if (data == null) {
							data = "";
						}

						if (finalUrl != null) {
							String uploadSuccess = LinkedInShare.shareLink(
									getApplicationContext(), finalUrl, data);

							if (uploadSuccess != null) {
								// The reply is checked as plain text, not JSON. Containing
								// "update-key" means success, and containing "error" gives the
								// generic retry message. Anything else gives the message about
								// local images.
								if (uploadSuccess.contains("update-key")) {
									resultBundle.putString(
											"cloudname", cloudName);
									resultBundle.putString(
											"filetype", fileType);

								} else if (uploadSuccess.contains("error")) {

									resultBundle.putString(
											"cloudname", cloudName);
									resultBundle
											.putString(
													"errormessage",
													"Linkedin sharing failed,please try again"
															+ " Linkedin");
								} else {
									resultBundle.putString(
											"cloudname", cloudName);
									resultBundle
											.putString(
													"errormessage",
													"Linkedin"
															+ "you cant share local iamges directly to liked in");
								}
							}
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

			}

			if (cloudName.equalsIgnoreCase("Tumblr")) {
				fileType = extras.getString("filetype");

				if (fileType.equalsIgnoreCase("image")) {

					// The "imgpath" extra is joined onto the fixed https storage URL, and "data"
					// is passed as the caption, which may be null.
					String imagePath = "https://cdn.example/storage/chat_files/"
							+ extras.getString("imgpath");
					String caption = extras.getString("data");
					String response = null;
					try {
						if ((imagePath != null && imagePath.startsWith("https"))
								|| imagePath.startsWith("http")) {
							response = TumblrPoster.postPhoto(
									getApplicationContext(), imagePath, caption);

							// The reply's "meta" object carries "status". "201" records success
							// and "401" a generic retry message, while any other status adds
							// nothing.
							if (response != null) {
								JSONObject jsonResponse = new JSONObject(
										response);
								JSONObject metaObjec = jsonResponse
										.getJSONObject("meta");
								String statusCode = metaObjec
										.getString("status");
								if (statusCode.equalsIgnoreCase("201")) {
									resultBundle.putString(
											"cloudname", cloudName);
									resultBundle.putString(
											"filetype", fileType);
								} else if (statusCode.equalsIgnoreCase("401")) {
									resultBundle.putString(
											"cloudname", cloudName);
									resultBundle.putString(
											"errormessage",
											"Tumblr sharing failed,Please try again");
								}
							}

						} else {
							response = TumblrPoster.postPhotoWithDefaultCaption(
									getApplicationContext(), imagePath);

						}

						// This check covers the reply from either arm. For the postPhoto arm it
						// repeats the check above and writes the same keys again.
						if (response != null) {
							JSONObject jsonResponse = new JSONObject(response);
							JSONObject metaObjec = jsonResponse
									.getJSONObject("meta");
							String statusCode = metaObjec.getString("status");
							if (statusCode.equalsIgnoreCase("201")) {
								resultBundle.putString("cloudname",
										cloudName);
								resultBundle.putString("filetype",
										fileType);
							} else if (statusCode.equalsIgnoreCase("401")) {
								resultBundle.putString("cloudname",
										cloudName);
								resultBundle
										.putString(
												"errormessage",
												"Tumblr sharing failed,Please try again");
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}

		}

	}

	/**
	 * Opens the URL with HttpURLConnection and decodes the body with BitmapFactory. It returns
	 * null on any IOException, a malformed URL included, or when the body isn't a decodable image.
	 * The finally block closes the stream and disconnects only after decodeStream has read it. The
	 * method is static and touches no instance fields.
	 */
	public static Bitmap downloadBitmap(String url) {

		URL newurl;
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			newurl = new URL(url);
			connection = (HttpURLConnection) newurl
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();

			return BitmapFactory.decodeStream(input);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			BitmapUtils.closeQuietly(input);
			if (connection != null) {
				connection.disconnect();
			}
		}

		return null;
	}

	/**
	 * Copies the resource at uRl byte for byte into filePath through ChatHelper.copyStream,
	 * overwriting any existing file. A FileNotFoundException, such as an unwritable target, or any
	 * other IOException is rethrown as IllegalStateException naming the URL. Both streams are
	 * closed in finally either way, and a partly written file stays on disk.
	 */
	public void downloadFile(String uRl, String filePath) {

		File direct = new File(filePath);

		URL url;

		InputStream inputStream = null;

		DataOutputStream fos = null;

		try {

			url = new URL(uRl);

			inputStream = url.openStream();

			DataInputStream dis = new DataInputStream(inputStream);

			fos = new DataOutputStream(new FileOutputStream(
					direct));

			ChatHelper.copyStream(dis, fos);

			fos.flush();

		} catch (FileNotFoundException e) {

			throw new IllegalStateException("Download failed: " + uRl, e);

		}

		catch (IOException e) {

			throw new IllegalStateException("Download failed: " + uRl, e);

		} finally {
			BitmapUtils.closeQuietly(inputStream);
			BitmapUtils.closeQuietly(fos);
		}

	}

}
