/*
 * List adapter for news rows: shows each entry's title, an age label with a coloured background,
 * and a picture loaded through Picasso. The age label comes from tmatrix, which compares the
 * entry's "Date" text against the reference time in strDate; both must be in yyyy-MM-dd HH:mm:ss
 * layout because fields are cut at fixed positions. Rows are recycled through a ViewHolder, and
 * each row's image target is stored in the ImageView tag so a pending load can be cancelled when
 * the row is reused. A static helper downloads and decodes a bitmap with optional down-sampling.
 */
package ch.valravo.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

public class XenonAdapter extends BaseAdapter {
	/**
	 * Own list instance; the caller's list is copied in, so later changes to it are not reflected.
	 */
	ArrayList<HashMap<String, String>> listget;
	Context context;
	private LayoutInflater mLayoutInflater;
	/**
	 * Reference time for age labels, expected as yyyy-MM-dd HH:mm:ss.
	 */
	String strDate;

	XenonAdapter(Context context,ArrayList<HashMap<String, String>> list, String d) {
		listget=new ArrayList<HashMap<String,String>>();
		strDate=d;
		this.context = context;
		this.listget.addAll(list);
		mLayoutInflater = LayoutInflater.from(context);
		Log.e("Testing|XA","its"+list.size());
		Log.e("Testing|XA","its"+listget.size());
	}
/**
 * Appends to the existing rows without clearing them and does not call notifyDataSetChanged
 * itself.
 */
public void setlistget(ArrayList<HashMap<String, String>> list){

		this.listget.addAll(list);
		Log.e("Testing|XA","its+"+list.size());
		Log.e("Testing|XA","its+"+listget.size());
	}


	@Override
	public int getCount() {
		return listget.size();
	}

	@Override
	public Object getItem(int pos) {
		return listget.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Uses the position as the ID, so IDs are not stable when rows are added or reordered.
		return pos;
	}
	@Override
	public View getView(int pos, View child, final ViewGroup parent) {

		ViewHolder holder;
		View itemView = child;
		Typeface tf = Typeface.createFromAsset(this.context.getAssets(), "stc.otf");
		if (itemView == null) {
			itemView = mLayoutInflater.inflate(R.layout.news_row, parent, false);
			holder = new ViewHolder();
			holder.sondakika = (TextView) itemView.findViewById(R.id.sondakika);
			holder.tvTitle = (TextView) itemView.findViewById(R.id.head);
			holder.ivImage=(ImageView)itemView.findViewById(R.id.img_news_view);
			holder.pbar=(ProgressBar)itemView.findViewById(R.id.progressBar1);

			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// Clears the previous bitmap of a recycled row before the new image arrives.
		holder.ivImage.setImageBitmap(null);

		final HashMap<String, String> item = this.listget.get(pos);



		holder.tvTitle.setTypeface(tf);

		// Rows are read with the keys "Title", "Date" and "Image"; a missing "Date" or "Image"
		// makes tmatrix or isEmpty throw.
		holder.tvTitle.setText(item.get("Title"));

		final String sondakika[]=tmatrix(item.get("Date"));
		holder.sondakika.setTypeface(tf);
		holder.sondakika.setText(sondakika[0]);

		// The second element of the tmatrix result is a colour code: o orange, b black, r red, g
		// green.
		if(sondakika[1].equals("o")){
			holder.sondakika.setBackgroundResource(R.drawable.rectoorange);
		}
		if(sondakika[1].equals("b")){
			holder.sondakika.setBackgroundResource(R.drawable.rectoblack);
		}
		if(sondakika[1].equals("r")){
			holder.sondakika.setBackgroundResource(R.drawable.rectored);
		}
		if(sondakika[1].equals("g")){
			holder.sondakika.setBackgroundResource(R.drawable.rectogreen);
		}

		final ViewHolder finalHolder = holder;
		Target target = new Target() {

			@Override
			public void onPrepareLoad(Drawable placeholder) {

			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
				if (bitmap != null) {
					Log.i("vs xa success", item.get("Image"));


					finalHolder.ivImage.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				Log.i("vs xa error", item.get("Image"));
			}
		};
		// A recycled row's earlier load is cancelled, so its picture cannot land in this row.
		if (holder.ivImage.getTag() != null) {
			Picasso.with(this.context).cancelRequest((Target) holder.ivImage.getTag());
		}
		// Storing the target in the tag also keeps a reference to it; Picasso holds targets
		// weakly, so without one it could be collected before loading.
		holder.ivImage.setTag(target);
		// Entries with an empty image value get no load and keep the cleared image.
		if(!item.get("Image").isEmpty()) {
			Picasso.with(this.context).load(item.get("Image")).into(target);

		}
		holder.pbar.setVisibility(View.GONE);
		return itemView;

	}




	static class ViewHolder {
		TextView sondakika;
		TextView tvTitle;
		ImageView ivImage;
		ProgressBar pbar;
	}
	/**
	 * Returns {label, colour code} for how old newpDate is compared with strDate. Example with
	 * same year, month and day: now 14:10, posted 13:50 gives Hourmatrix 1 and MinMatrix
	 * 10+60-50=20, which is at most 30, so the label is urgent and the colour "r".
	 */
	public String[] tmatrix(String newpDate){
		String dear="" ;
		String result[]={dear,""};

		// Fixed substring positions require exactly the yyyy-MM-dd HH:mm:ss layout; shorter or
		// non-numeric text throws.
		int nyear=new Integer(strDate.substring(0,4));
		int nmonth=new Integer(strDate.substring(5,7));
		int nday=new Integer(strDate.substring(8,10));
		int nhour=new Integer(strDate.substring(11,13));
		int nminute=new Integer(strDate.substring(14,16));
		int nsecond=new Integer(strDate.substring(17,19));


		int pyear=new Integer(newpDate.substring(0,4));
		int pmonth=new Integer(newpDate.substring(5,7));
		int pday=new Integer(newpDate.substring(8,10));
		int phour=new Integer(newpDate.substring(11,13));
		int pminute=new Integer(newpDate.substring(14,16));
		int    psecond=new Integer(newpDate.substring(17,19));

		int Daymatrix,Hourmatrix,MinMatrix;
		// Absolute difference of the day fields only; month and year are checked separately below.
		if ((nday-pday)>0){Daymatrix=(nday-pday);}else{Daymatrix=(pday-nday);}

		if((nhour-phour)>0){Hourmatrix=(nhour-phour);}
		else{Hourmatrix=(phour-nhour);}

		// When the hours differ by one, minutes count across the hour boundary, as in the 13:50 to
		// 14:10 example.
		if (Hourmatrix==1){MinMatrix=(nminute+60-pminute);}
		else if ((nminute-pminute)>0){MinMatrix=(nminute-pminute);}else{MinMatrix=(pminute-nminute);}

		Log.e("Debugging","xxxxxxxxxx"+nminute+"nnnn"+pminute+" "+MinMatrix);


		String color=null;

		// A different year or month skips relative labels and shows the post date in black.
		if (nyear==pyear) {

			if (nmonth == pmonth) {
				if (Daymatrix>10){

					dear="منذ "+Daymatrix+" "+"يوم";
					color="g";

				}else if(Daymatrix<=10&&Daymatrix>2){

					dear="منذ "+Daymatrix+" "+"ايام";
					color="g";
				}else if(Daymatrix==2){

					dear="منذ "+"يومين";
					color="g";
				}else if(Daymatrix==1){

					dear="منذ "+"يوم";
					color="g";
				}else if(pday==nday) {

					if (Hourmatrix>10) {

						dear="منذ "+Hourmatrix+" "+"ساعة";
						color="o";
					}else if (Hourmatrix<=10&&Hourmatrix>2) {
						dear="منذ "+Hourmatrix+" "+"ساعات ";
						color="o";
					}else if (Hourmatrix==2) {
						dear="منذ "+"ساعتين";
						color="o";
					}else if (Hourmatrix<=1 &&MinMatrix<=60) {
						// Within the same hour, a gap of 30 minutes or less is marked urgent in
						// red.
						if (nhour==phour && MinMatrix<=30){
							dear="عاجل";
							Log.e("Debugging",""+MinMatrix);
							color="r";}
						else if (Hourmatrix<=1) {





							if (MinMatrix <= 30) {
								dear="عاجل";
								Log.e("Debugging",""+MinMatrix);
								color="r";
							}else{
								// Gaps over 30 minutes up to 60 show the minute count in orange.
								dear="منذ "+MinMatrix+" "+"دقيقة";
								color="o";
							}
						}else{
							dear="منذ "+"ساعتين";
							color="o";

						}
					}else{
						dear="منذ "+"ساعتين";
						color="o";
					}
				}
			} else {
				// Parts are joined without zero padding, so month 3 and day 7 end the label with
				// -3-7.
				dear=""+pyear+"-"+pmonth+"-"+pday;
				color="b";


			}

		} else {
			dear=""+pyear+"-"+pmonth+"-"+pday;
			color="b";

		}

		result[0]=dear;
		result[1]=color;
		Log.e("Debugging",result[0]+" "+result[1]);
		return result;
	}

	/**
	 * Downloads the whole image into memory, then decodes it; when options are given, a
	 * bounds-only pass first picks inSampleSize for the requested size. Any exception, including a
	 * bad URL or undecodable data, returns null.
	 */
	public static Bitmap getBitmapFromURL(String src, BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		try
		{
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(input, 4096);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);

			int current = 0;
			// Reads byte by byte through the buffered stream, growing the byte buffer as needed.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			bis.close();
			byte[] imageData = baf.toByteArray();
			if(options != null)
			{
				// Read only the bounds into a separate options object
				BitmapFactory.Options optionsSize = new BitmapFactory.Options();
				optionsSize.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(imageData, 0, imageData.length, optionsSize);
				// Calculate inSampleSize
				options.inSampleSize = calculateInSampleSize(optionsSize, reqWidth, reqHeight);
				optionsSize.inJustDecodeBounds = false;
			}
			Bitmap bitmap = options == null ? BitmapFactory.decodeByteArray(imageData, 0, imageData.length) : BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
			input.close();
			return bitmap;
		}
		catch (Exception e) {
			return null;
		}
	}
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Example: a 2000x1000 image with a 300x300 request gives halves 1000 and 500; at 1 both
		// exceed 300 so the value doubles to 2, and at 2 the width half gives 250, which stops the
		// loop at 2.
		if (height > reqHeight || width > reqWidth)
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2
			// and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth)
			{
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

}
