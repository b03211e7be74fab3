/*
 * Builds an archive from a list of files on a background thread while a horizontal progress dialog
 * advances one step per top-level file. It is executed with a destination directory, an archive
 * name and an ArchiveType. doInBackground replaces any existing file of that name, then writes
 * each directory recursively through ArchiveHelper and each plain file as a single entry.
 * onPostExecute runs on the UI thread: it adds the new archive to the fragment's adapter and shows
 * a toast. A failure returns null, which leaves the list untouched, and the dialog is closed in
 * both cases.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.io.FileItem;

public class ArchiveTask extends AsyncTask<Object, Void, File> {

    private ProgressDialog progressDialog;

    private List<File> mFiles;

    private MyFragment listFragment;

    public ArchiveTask(MyFragment listFragment, List<File> files) {


        this.listFragment = listFragment;

        this.mFiles = files;

        progressDialog = new ProgressDialog(listFragment.getActivity());

        // The maximum counts top-level items, not the files inside folders; two folders and one
        // file give a maximum of 3.
        progressDialog.setMax(mFiles.size());
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMax(mFiles.size());
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Compressing...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(mFiles.size());
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    /**
     * params[0] - Destination directory for the archive file
     * params[1] - Name for the archive file
     * params[2] - Archive Type
     */
    @Override
    protected File doInBackground(Object... params) {

        String location = params[0].toString();
        String archiveName = params[1].toString();
        ArchiveType archiveType = (ArchiveType) params[2];

        try {

            File archiveFile = new File(location, archiveName);

            // An existing regular file is deleted first so that createNewFile and the stream start
            // from an empty file.
            if (archiveFile.isFile() && archiveFile.exists()) {
                archiveFile.delete();
            }

            archiveFile.createNewFile();

            FileOutputStream archiveFileOutPutSream = new FileOutputStream(archiveFile);

            ArchiveOutputStream aos = ArchiveHelper.mInstance.getArchiveOutputStream(archiveType, archiveFileOutPutSream);

            for (File file : mFiles) {

                if (aos != null) {

                    // A folder gets its own entry whose name ends in "/", which marks a directory
                    // entry. Its contents are then added with the folder's name as their base, so
                    // a folder "Photos" gets the entry "Photos/" and then archiveDirectory with
                    // "Photos".
                    if (file.isDirectory()) {
                        ArchiveHelper.mInstance.addArchiveEntry(aos, file, file.getName() + "/", archiveType, true);
                        ArchiveHelper.mInstance.archiveDirectory(aos, file, file.getName(), archiveType);
                    } else {
                        // Plain files are stored at the archive root under their bare name. Two
                        // selected files with the same name from different folders would therefore
                        // get the same entry name.
                        ArchiveEntry archiveEntry = ArchiveHelper.mInstance.getArchiveEntry(archiveType, file, file.getName());
                        ArchiveHelper.mInstance.writeArchiveEntry(aos, archiveEntry, file);
                    }
                }
                // Progress moves once per selected item, however many files a folder holds.
                progressDialog.incrementProgressBy(1);
            }

            // The archive stream is finished and closed before the underlying file stream, so the
            // format can write its closing records into a file that is still open.
            aos.flush();
            aos.close();

            archiveFileOutPutSream.close();

            return archiveFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(File archiveFile) {

        if (archiveFile != null) {

            SearchBaseAdapter filesListAdapter = listFragment.getAdapter();

            FileItem fileItem = new FileItem(archiveFile, false);

            filesListAdapter.add(fileItem);

            filesListAdapter.notifyDataSetChanged();

            Toast.makeText(listFragment.getActivity().getBaseContext(), "Archive File Created:" + archiveFile.getName(), Toast.LENGTH_LONG).show();
        }

        if (progressDialog != null) {

            if (progressDialog.isShowing()) {

                // dismiss can throw if the hosting activity's window is gone; the error is printed
                // instead of ending the app.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
