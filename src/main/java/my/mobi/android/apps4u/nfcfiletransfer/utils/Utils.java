/*
 * Static helpers for a file-browsing and NFC sharing app. They sort paths by extension, pick and
 * cache icon bitmaps, format byte counts, and list directories recursively. They also check
 * external storage state and free space, and open the dialogs for Android Beam sending, choosing
 * an app, confirming deletes and installing APKs. Icons live in the static iconsMap and dirIcon
 * fields, shared by every caller and decoded only on first request. getFileSizeString relies on
 * round and feeds getFreeSpace and getUsedSpace.
 */
package my.mobi.android.apps4u.nfcfiletransfer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.NotHiddenFileFilter;
import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.SendViaNFCDialog;
import my.mobi.android.apps4u.nfcfiletransfer.TargetAppClickListener;
import my.mobi.android.apps4u.nfcfiletransfer.TargetAppFinder;
import my.mobi.android.apps4u.nfcfiletransfer.search.DeleteTask;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;

import org.apache.commons.io.FileItem;
import org.apache.commons.io.FileUtils;

public class Utils {

   /**
    * Bytes in one mebibyte (1024 × 1024). It is held as a float so that bytes / MB in
    * getFileSizeString is a fractional division, not an integer one.
    */
   public static final float MB = 1048576;
   /**
    * Decoded once by getDirIcon and then reused for every directory row.
    */
   public static Bitmap dirIcon;
   // Hash map stores the file icons
   public static HashMap<String, Bitmap> iconsMap = new HashMap<String, Bitmap>();
   
   /**
    * Each entry includes the dot and matching is a case-sensitive suffix test, so only all-lower
    * and all-upper spellings match: "a.JPG" does, "a.Jpg" does not.
    */
   public static final String[] imageTypes = {".png",".PNG",".jpg",".JPG",".jpeg",".JPEG",".bmp",".BMP",".gif",".GIF"};
   
   /**
    * Entries have no leading dot, so only the trailing letters are compared: "clip.mp4" matches,
    * and so does any name ending in "gp".
    */
   public static final String[] vedioTypes = {"mov","MOV","flv","FLV","avi","AVI","3gp","3GP","gp","GP","mpeg","MPEG",
   "mpg","MPG","vob","VOB","mp4","MP4"};
   
   /**
    * Returns true at the first matching suffix. An empty path gives false; a null path throws from
    * endsWith.
    */
   public static boolean isImage(String path) {
      boolean isImage = false;
      for(String imgType : imageTypes) {
         if(path.endsWith(imgType)) {
            isImage = true;
            break;
         }
      }
      return isImage;
   }
   
   /**
    * Same suffix scan as isImage, against vedioTypes.
    */
   public static boolean isVideo(String path) {
      boolean isVideo = false;
      for(String vdoType : vedioTypes) {
         if(path.endsWith(vdoType)) {
            isVideo = true;
            break;
         }
      }
      return isVideo;
   }
   
   /**
    * Only the ".apk" and ".APK" spellings are recognised.
    */
   public static boolean isAPK(String path) {
      return (path.endsWith(".apk") || path.endsWith(".APK"));
   }

   //Returns a bitmap icon corresponding to the file extension
   public static Bitmap getFileIcon(Resources resources , String fileExt) {
      // The field is public and not final, so it is rebuilt here if other code has set it to null.
      if(iconsMap == null) {
         iconsMap  = new HashMap<String, Bitmap>();
      }
      Bitmap bitmap;
      // Branches are tried in order and the first suffix match wins. Each branch decodes its
      // drawable once and caches it under a group key that is not always the file's own extension:
      // ".music", ".video", or ".jpeg" for jpg, gif and png.
      if (fileExt.endsWith(".apk") || fileExt.endsWith(".APK")) {
         if (iconsMap.containsKey(".apk")) {
            bitmap =  iconsMap.get(".apk");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.apk);
            iconsMap.put(".apk", bitmap);
         }
      } else if (fileExt.endsWith(".css")) {
         if (iconsMap.containsKey(".css")) {
            bitmap =  iconsMap.get(".css");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.css);
            iconsMap.put(".css", bitmap);
         }
      } else if (fileExt.endsWith(".doc")) {
         if (iconsMap.containsKey(".doc")) {
            bitmap =  iconsMap.get(".doc");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.doc);
            iconsMap.put(".doc", bitmap);
         }
      } else if (fileExt.endsWith(".html")) {
         if (iconsMap.containsKey(".html")) {
            bitmap =  iconsMap.get(".html");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.html);
            iconsMap.put(".html", bitmap);
         }
      } else if (fileExt.endsWith(".mp3") || fileExt.endsWith(".MP3") ||
               fileExt.endsWith(".wav") || fileExt.endsWith(".wma")) {
         if (iconsMap.containsKey(".music")) {
            bitmap =  iconsMap.get(".music");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.music);
            iconsMap.put(".music", bitmap);
         }
      } else if (fileExt.endsWith(".jpeg")) {
         if (iconsMap.containsKey(".jpeg")) {
            bitmap =  iconsMap.get(".jpeg");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.jpeg);
            iconsMap.put(".jpeg", bitmap);
         }
      } else if (fileExt.endsWith(".jpg") || fileExt.endsWith(".JPG") || fileExt.endsWith(".gif")) {
         if (iconsMap.containsKey(".jpeg")) {
            bitmap =  iconsMap.get(".jpeg");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.jpeg);
            iconsMap.put(".jpeg", bitmap);
         }
      } else if (fileExt.endsWith(".png") || fileExt.endsWith(".PNG")) {
         if (iconsMap.containsKey(".jpeg")) {
            bitmap =  iconsMap.get(".jpeg");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.jpeg);
            iconsMap.put(".jpeg", bitmap);
         }
      } else if (fileExt.endsWith(".mov") || fileExt.endsWith(".avi") ||
               fileExt.endsWith(".AVI") || fileExt.endsWith(".flv") || 
               fileExt.endsWith(".3gp") || fileExt.endsWith(".gp") ||
               fileExt.endsWith(".vob") || fileExt.endsWith(".mpg") ||
               fileExt.endsWith(".mov") || fileExt.endsWith(".ogg") ||
               fileExt.endsWith(".mp4") || fileExt.endsWith(".MP4")){
         // The ".ogg" suffix is listed here and shows the video icon, although vedioTypes does not
         // contain it.
         if (iconsMap.containsKey(".video")) {
            bitmap =  iconsMap.get(".video");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.video);
            iconsMap.put(".video", bitmap);
         }
      } else if (fileExt.endsWith(".pdf")) {
         if (iconsMap.containsKey(".pdf")) {
            bitmap =  iconsMap.get(".pdf");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.pdf);
            iconsMap.put(".pdf", bitmap);
         }
      } else if (fileExt.endsWith(".tar")) {
         if (iconsMap.containsKey(".tar")) {
            bitmap =  iconsMap.get(".tar");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.zip);
            iconsMap.put(".tar", bitmap);
         }
      } else if (fileExt.endsWith(".xml")) {
         if (iconsMap.containsKey(".xml")) {
            bitmap =  iconsMap.get(".xml");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.xml);
            iconsMap.put(".xml", bitmap);
         }
      } else if (fileExt.endsWith(".zip") || fileExt.endsWith(".tar") || fileExt.endsWith(".jar")) {
         if (iconsMap.containsKey(".zip")) {
            bitmap =  iconsMap.get(".zip");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.zip);
            iconsMap.put(".zip", bitmap);
         }
      } else if (fileExt.endsWith(".txt")) {
         if (iconsMap.containsKey(".txt")) {
            bitmap =  iconsMap.get(".txt");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.txt);
            iconsMap.put(".txt", bitmap);
         }
      }
      else {
         // Any unmatched name, including an empty string or a directory name, falls back to the
         // txt icon and shares the ".txt" entry with real text files.
         if (iconsMap.containsKey(".txt")) {
            bitmap =  iconsMap.get(".txt");
         } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.txt);
            iconsMap.put(".txt", bitmap);
         }
      }
      return bitmap;
   }
   
   /**
    * True only when the state is exactly MEDIA_MOUNTED. A read-only mount gives false even when
    * write is false. With write set, isFsWritable is also consulted; it returns true
    * unconditionally, so the flag does not change the result.
    */
   public static boolean isMediaAvailable(boolean write) {
      boolean isAvailable = true;
      String status = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equals(status)) 
      {
         if (write && !isFsWritable()) 
         {
            isAvailable = false;
         }
      } 
      else 
      {
         isAvailable = false;
      }
      return isAvailable;
   }

   private static boolean isFsWritable() 
   {
      return true;
   }
   
   /**
    * True only for MEDIA_MOUNTED_READ_ONLY. Unmounted or removed storage also returns false, so
    * false does not mean the storage is writable.
    */
   public static boolean isMediaReadOnly() 
   {
      String status = Environment.getExternalStorageState();
      return Environment.MEDIA_MOUNTED_READ_ONLY.equals(status);
   }

   /**
    * Builds a depth-first list: each entry that passes the filter is added, then its subtree
    * follows. The filter decides only what is added, so a directory it rejects is still searched.
    * Hidden entries are dropped at every level unless shouldShowHidden is set. A non-directory or
    * an unreadable dir makes listFiles return null, which gives an empty list.
    */
   public static ArrayList<File> listFiles(File dir, boolean recursive, FilenameFilter filter,
                                          boolean shouldShowHidden)
   {
      ArrayList<File> files = new ArrayList<File>();
      File[] fileArray;
      if(shouldShowHidden) {
         fileArray = dir.listFiles();
      } else {
         fileArray = dir.listFiles(NotHiddenFileFilter.NOT_HIDDEN);
      }
      if (null != fileArray) 
      {
         for (File file : fileArray) 
         {
            if (filter.accept(dir, file.getName())) 
            {
               files.add(file);
            }
            try 
            {
               // Symlinked directories are not followed, so links that loop back cannot recurse
               // without end. If the symlink check throws, the error is logged and that subtree is
               // skipped.
               if (recursive && file.isDirectory() &&
                                  (!FileUtils.isSymlink(file))) 
               {
                  files.addAll(listFiles(file, recursive, filter,shouldShowHidden));
               }
            } 
            catch (IOException e) 
            {
               e.printStackTrace();
            }
         }
      }
      return files;
   }

   public static boolean isRequiredSpaceAvailable(File toCopy, File destFs) 
   {
      long crntFolderSize = FileUtils.sizeOf(toCopy);
      // True if the destination's partition has more usable space than toCopy takes, a folder
      // counted with all its contents.
      if(destFs != null && destFs.getUsableSpace() > crntFolderSize) {
         return true;
      }
      // Also reached when destFs is null, or when usable space exactly equals the size, because
      // the comparison is strict.
      return false;

   }

   /**
    * File.getFreeSpace counts every free byte on the partition, unlike the getUsableSpace check
    * above, which counts only what this app may use.
    */
   public static String getFreeSpace(File file) 
   {
      return getFileSizeString(file.getFreeSpace());
   }

   /**
    * Total minus free. A path that does not exist reports 0 for both, giving "0 B".
    */
   public static String getUsedSpace(File file) 
   {
      return getFileSizeString(file.getTotalSpace() - file.getFreeSpace());
   }
   
   /**
    * The resources argument matters only on the first call; later calls return the cached bitmap.
    */
   public static Bitmap getDirIcon(Resources resources) {
      if(dirIcon == null) {
         dirIcon = BitmapFactory.decodeResource(resources, R.drawable.directory_icon);
      }
      return dirIcon;
   }

   /**
    * Both range tests are strict, so 1024 gives "1024 B" and exactly 1048576 also falls to the
    * bytes branch. 1536 gives "1 KB" because the KB value is truncated by integer division.
    * 1572864 / MB = 1.5 gives "1.5 MB". There is no GB unit, so 2 GiB shows as "2048.0 MB".
    */
   public static String getFileSizeString(long bytes) 
   {
      String sizeString;
      if(bytes > 1024 && bytes < MB) {
         sizeString = (bytes/1024) + " KB";
      } else if(bytes > MB) {
         sizeString =  Utils.round((bytes / MB), 1) + " MB";
      } else {
         sizeString =  bytes + " B";
      }
      return sizeString;
   }

   /**
    * BigDecimal takes the float's exact binary value before rounding half-up. So 2.25f gives 2.3,
    * but 1.15f is stored as 1.1499999761… and gives 1.1.
    */
   public static float round(float d, int decimalPlace) 
   {
      BigDecimal bd = new BigDecimal(d);
      bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
      return bd.floatValue();
   }
   
   /**
    * The text always begins with "Read"; only write access is checked, and ",Write" is added when
    * it is granted.
    */
   public static String getPermissions(File file) {
      String permisson = "Read";
      
      if(file.canWrite()) {
         permisson += ",Write";
      }
      return permisson;
   }

   /**
    * Wraps the single file in a one-element list for SendViaNFCDialog. dialogTitle serves both as
    * the title and as the fragment tag. A device with no NFC adapter gets no dialog and no
    * message; a disabled adapter gets a toast.
    */
   public static void sendUsingAndroidBeam(Context context, FileItem file, FragmentManager fragmentManager, String dialogTitle) {
      NfcAdapter defaultAdaptor = NfcAdapter.getDefaultAdapter(context);
      if(defaultAdaptor != null) {
         if(defaultAdaptor.isEnabled()) {
            List<FileItem> selectFiles = new ArrayList<FileItem>();
            selectFiles.add(file);
            SendViaNFCDialog dialog = new SendViaNFCDialog(selectFiles, defaultAdaptor, dialogTitle);
            dialog.show(fragmentManager, dialogTitle);
         } else {
            Toast.makeText(context, "Android Beam Not Enabled.", Toast.LENGTH_LONG).show();
         }
      } 
   }
   
   /**
    * Same checks as sendUsingAndroidBeam, but the caller's list is passed directly to the dialog.
    */
   public static void sendUsingAndroidBeamMultiple(Context context, List<FileItem> files, FragmentManager fragmentManager
            , String dialogTitle) {
      NfcAdapter defaultAdaptor = NfcAdapter.getDefaultAdapter(context);
      
      if(defaultAdaptor != null) {
         if(defaultAdaptor.isEnabled()) {
            SendViaNFCDialog dialog = new SendViaNFCDialog(files, defaultAdaptor, dialogTitle);
            dialog.show(fragmentManager, dialogTitle);
         } else {
            Toast.makeText(context, "Android Beam Not Enabled.", Toast.LENGTH_LONG).show();
         }
      } 
   } 

   public static List<String> getDirectories() {
      List<String> dirs = new ArrayList<String>();
      BufferedReader bufferedReader = null;     
      try {
         dirs.clear();
         // Collects readable and writable vfat block-device mount points from /proc/mounts
         bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
         for (String lineRead = ""; (lineRead = bufferedReader.readLine()) != null;) {
             // Fields of a mounts line are split on single spaces: device, mount point, then
             // filesystem type. A line with fewer than three fields throws inside the try. The
             // exception is swallowed, the scan stops, and the mounts found so far are returned.
             String[] tokens = lineRead.split(" ");
             // Keeps vfat mounts on block devices other than mtdblock, and skips mount points
             // under secure or asec paths.
             if ((tokens[0].contains("/dev/block/")
                     && !tokens[0].contains("/dev/block/mtdblock"))
                     && tokens[2].contains("vfat")
                     && !tokens[1].contains("/secure")
                     && !tokens[1].contains("/mnt/asec")) {               
                 File mountDir = new File(tokens[1]);
                 // A mount point is listed only if it currently exists and this process can both
                 // read and write it.
                 if (mountDir.exists() && mountDir.isDirectory() && mountDir.canRead() && mountDir.canWrite()) {
                     dirs.add(tokens[1]);
                 }
             }
         }
    } catch (FileNotFoundException e) {
    } catch (Exception e) {
    } finally {
        // Closed in finally so the reader is released on every path. A failure while closing is
        // ignored.
        try {
            if (bufferedReader != null)
                bufferedReader.close();
        } catch (Exception e) {
        }
    }
      
      // Empty when /proc/mounts cannot be opened or no line qualifies.
      return dirs;
   }

   /**
    * Shows a chooser only when the finder returns at least one app; otherwise the call does
    * nothing visible. The click listener gets the same finder instance that produced the labels.
    */
   public static void showTargetApps(Activity activity, FileItem fileItem) {
      PackageManager packageManager = activity.getPackageManager();
      TargetAppFinder targetAppFinder = new TargetAppFinder(fileItem.getAbsolutePath(), activity,
               packageManager);
      List<String> applist = targetAppFinder.getAppList();
      if (applist != null && applist.size() > 0) {
         CharSequence[] apps = new CharSequence[applist.size()];
         applist.toArray(apps);
         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity)
                  .setTitle(R.string.select_app).setItems(apps,
                           new TargetAppClickListener(targetAppFinder));
         alertDialogBuilder.create().show();
      }
   }
   /**
    * Cancelable, so back or an outside tap dismisses it without running the negative handler. In
    * that case the adapter's selection is left as it was. Only the cancel button clears the
    * selection and refreshes the list.
    */
   public static void showDeleteFileConfirmation(final Activity activity, final SearchBaseAdapter adaptor,
            
            final DeleteTask deleteTask) {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
            activity);
      alertDialogBuilder.setTitle(R.string.delete_cxt_label);
      alertDialogBuilder.setCancelable(true);
      alertDialogBuilder.setNegativeButton(
            R.string.cancel_label, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog,
                     int which) {
                  if (adaptor != null) {
                     adaptor.setSelectNone();
                     adaptor.notifyDataSetChanged();
                  }
               }
            });
      alertDialogBuilder.setPositiveButton(
            R.string.confirm, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog,
                     int which) {
                  deleteTask.execute();
               }
            });
      alertDialogBuilder.setMessage("Are you sure you want to delete?");
      alertDialogBuilder.create().show();
   }
   
   /**
    * The setting defaults to 0 when unset, which is treated as "not allowed" and sends the user to
    * the settings screen instead.
    */
   public static void installPackage(final Context context, File file) {
      int installAllowed = android.provider.Settings.Secure.getInt(context.getContentResolver(), 
            Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
      if(installAllowed == 0) {
         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
               context);
         alertDialogBuilder.setCancelable(true);
         alertDialogBuilder.setPositiveButton(R.string.settings_opt_label, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
               Intent intent = new Intent();
               intent.setAction(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
               context.startActivity(intent);
            }
         });
         // Does nothing beyond the dismissal the dialog performs on any button.
         alertDialogBuilder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
              
            }
         });
         alertDialogBuilder.setMessage(R.string.install_nonmarket_not_allowed).create().show();
      } else {
         try {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets the installer start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // The installer is started only if some activity resolves the intent; otherwise
            // nothing happens and no message is shown.
            boolean isIntentSafe = intent.resolveActivityInfo(context.getPackageManager(), 0) != null;
            if(isIntentSafe) {
               context.startActivity(intent);
            }
         } catch (Throwable e) {
            // Any Throwable while building or starting the intent is logged and reported to the
            // user as a toast.
            e.printStackTrace();
            Toast.makeText(context, "Unable to Start the Installer", Toast.LENGTH_LONG).show();
         }
      }  
   }
}
