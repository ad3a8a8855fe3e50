/*
 * Reacts to cloud-archive user events for CloudArchiveDemoViewModel. On a user switch it saves the
 * previous user's fields to the old archive, clears the fields and, when a new user exists,
 * fetches that user's archive list. Create-user results end the loading state and post a message.
 */
package cn.m4399.operate.demo.service.archive;

import app.res.UserArchive;

import cn.m4399.operate.demo.R;

final class ArchiveCallback implements UserArchive.UserChangeListener {
    final CloudArchiveDemoViewModel viewModel;

    ArchiveCallback(CloudArchiveDemoViewModel vm) {
        viewModel = vm;
    }

    @Override
    public void onUserSwitched(UserArchive oldUserArchive, UserArchive newUserArchive) {
        CloudArchiveDemoViewModel vm = viewModel;

        if (null != oldUserArchive) {
            vm.postErrorResource(R.string.waiting_archive_save_old);
            // buildArchive runs before resetFields below, so the snapshot holds the old user's
            // values. The save outcome is only reported as a message and does not hold back the
            // reset.
            oldUserArchive.save(vm.buildArchive(), new UserArchive.NoDataCallback() {
                @Override
                public void onFailure(int code, String error) {
                    vm.postFormattedError(R.string.err_archive_save_old_fmt, code, error);
                }

                @Override
                public void onSuccess() {
                    vm.postErrorResource(R.string.ok_archive_save_old);
                }
            });
        }

        vm.resetFields();

        // A null new archive means there is no user to list archives for, so the fields stay at
        // their defaults.
        if (null != newUserArchive) {
            vm.loadArchiveList();
        }
    }

    @Override
    public void onFailure(int code, String error) {
        CloudArchiveDemoViewModel vm = viewModel;
        vm.finishLoading();
        vm.postFormattedError(R.string.err_archive_create_user_fmt, code, error);
    }

    @Override
    public void onSuccess() {
        CloudArchiveDemoViewModel vm = viewModel;
        vm.finishLoading();
        vm.postErrorResource(R.string.ok_archive_create_user);
    }
}
