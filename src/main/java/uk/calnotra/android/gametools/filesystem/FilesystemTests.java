package uk.calnotra.android.gametools.filesystem;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds the shared cases in TestAbstractFilesystem to each backend. Each nested class supplies one
 * filesystem built over the same fixture tree.
 */
public class FilesystemTests {
    
    public static final class TestAssetManagerFilesystem extends TestAbstractFilesystem {
        @Override
        protected ReadOnlyFileSystem createFilesystem() {
            return new AssetManagerFilesystem(getInstrumentation().getContext().getAssets());
        }
    }
    public static final class TestDirectoryFilesystem extends TestAbstractFilesystem {
        @Override
        protected ReadOnlyFileSystem createFilesystem() {
            return new DirectoryFilesystem(new File("/sdcard/fs-testing/assets"));
        }
    }
    public static final class TestZipFileFilesystem extends TestAbstractFilesystem {
        private ReadOnlyFileSystem zafs;
        @Override
        protected ReadOnlyFileSystem createFilesystem() {
            // Cached so repeated calls on one instance reuse the opened archive. If creation
            // fails, null is returned and each test fails on its first use of the filesystem.
            if (zafs == null) {
                try {
                    zafs = ZipArchiveFilesystem.create(new File("/sdcard/fs-testing/assets.zip"));
                } catch (IOException e) {
                    Log.e("TestZipFileFilesystem", "Could not instanciate ZipArchiveFilesystem.", e);
                    assert zafs == null;
                }
            }
            return zafs;
        }
    }
    public static final class TestSingleBackerUnifyingFilesystem extends TestAbstractFilesystem {
        @Override
        protected ReadOnlyFileSystem createFilesystem() {
            // A single-entry search path must behave exactly like its one backer, so the shared
            // cases apply unchanged.
            List<ReadOnlyFileSystem> searchPath = new ArrayList<ReadOnlyFileSystem>();
            searchPath.add(new DirectoryFilesystem(new File("/sdcard/fs-testing/assets")));
            return new ReadOnlyUnifyingFileSystem(searchPath);
        }
    }
}
