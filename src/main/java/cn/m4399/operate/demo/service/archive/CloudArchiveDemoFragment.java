/*
 * Hosts the cloud-archive demo screen. It inflates a data-bound layout, attaches a
 * CloudArchiveDemoViewModel scoped to this fragment, and turns three of its LiveData streams into
 * UI: messages become toasts, a posted archive list becomes a full-screen picker dialog, and the
 * loading flag drives a progress dialog. Picking an entry in the picker calls back into the view
 * model to load that archive by its score, which ties the list request back to the edit fields.
 */
package cn.m4399.operate.demo.service.archive;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.binding2.ArchiveBinding;
import app.binding2.ButtonInfoBinding;
import app.binding2.ListBinding;
import app.res.ArchiveData;

import cn.m4399.operate.demo.R;
import cn.m4399.operate.demo.support.AbsDemoFragment;

import java.util.List;

/** Demo for cloud archive. */
public class CloudArchiveDemoFragment extends AbsDemoFragment {
    /**
     * Created in createContentView and given the view model in onViewCreated.
     */
    private ArchiveBinding binding;
    CloudArchiveDemoViewModel viewModel;
    /**
     * At most one progress dialog is kept here; updateLoading replaces or clears it.
     */
    private ProgressDialog progressDialog;
    /**
     * The open picker, if any; it is replaced each time a new list arrives.
     */
    private ArchiveListDialog archiveListDialog;

    @Override
    protected void init() {

    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater) {
        binding = ArchiveBinding.inflate(inflater);
        // Lets LiveData bound in the layout refresh its views while this fragment's lifecycle is
        // active.
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle args) {
        super.onViewCreated(view, args);
        // Bind the ViewModel.
        Application app = requireActivity().getApplication();
        // Keyed to this fragment's own ViewModelStore, so the view model is not shared with other
        // fragments. The AndroidViewModelFactory is needed because the view model's constructor
        // takes an Application.
        viewModel = new ViewModelProvider(getViewModelStore(),
                new ViewModelProvider.AndroidViewModelFactory(app)).get
                (CloudArchiveDemoViewModel.class);
        binding.setViewModel(viewModel);
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // not only when the fragment is.
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), this::showMessage);
        viewModel.getArchiveList().observe(getViewLifecycleOwner(), this::showArchiveList);
        viewModel.loading.observe(getViewLifecycleOwner(), this::updateLoading);
    }

    private void showMessage(String msg) {
        // A null message is skipped instead of shown.
        if (msg != null) {
            showToast(msg);
        }
    }

    private void showArchiveList(List<ArchiveData> archives) {
        // Closing the old picker first keeps only one list dialog on screen. A null list therefore
        // just closes it.
        if (archiveListDialog != null) {
            archiveListDialog.dismiss();
            archiveListDialog = null;
        }

        if (archives != null) {
            archiveListDialog = new ArchiveListDialog(requireContext(), archives);
            archiveListDialog.show();
        }
    }

    private void updateLoading(Boolean updating) {
        // The Boolean is null until a value is posted, and null counts as not loading.
        if (updating != null && updating) {
            // The previous dialog is dismissed so that repeated true values do not stack dialogs.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            progressDialog = ProgressDialog.show(requireContext(), getString(R.string.progress),
                    getString(R.string.loading));
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Lists the given archives full-screen, and each row's button loads that archive into the view
     * model and closes the dialog. It is a non-static inner class so rows can reach the fragment's
     * viewModel.
     */
    final class ArchiveListDialog extends Dialog {
        private final List<ArchiveData> archives;

        public ArchiveListDialog(@NonNull Context context, List<ArchiveData> data) {
            super(context);
            archives = data;
        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ListBinding binding = ListBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            RecyclerView recyclerView = binding.recyclerView;
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new ArchiveListAdapter());
            DividerItemDecoration decoration = new DividerItemDecoration(getContext(),
                    DividerItemDecoration.VERTICAL);
            decoration.setDrawable(new ColorDrawable(Color.GRAY));
            recyclerView.addItemDecoration(decoration);
            // Set after setContentView so the window fills the screen instead of wrapping the
            // list.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }

        /**
         * Reads the enclosing dialog's archives list directly, and its size is the row count.
         */
        final class ArchiveListAdapter extends RecyclerView.Adapter<ArchiveListAdapter.ArchiveViewHolder> {

            @NonNull
            @Override
            public ArchiveViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                return new ArchiveViewHolder(viewGroup);
            }

            @Override
            public void onBindViewHolder(@NonNull ArchiveViewHolder holder, int pos) {
                holder.bind(archives.get(pos));
            }

            @Override
            public int getItemCount() {
                return archives.size();
            }
            
            final class ArchiveViewHolder extends RecyclerView.ViewHolder {
                private final ButtonInfoBinding binding;

                public ArchiveViewHolder(@NonNull ViewGroup parent) {
                    // Inflated with attachToRoot false because the RecyclerView attaches the row
                    // itself.
                    super(LayoutInflater.from(parent.getContext()).inflate
                            (R.layout.cloud_archive_demo_item_layout, parent, false));
                    binding = ButtonInfoBinding.bind(itemView);
                }

                public void bind(ArchiveData data) {
                    // Both the data and the click listener are set on every bind, because a
                    // recycled holder still carries the previous row's listener.
                    binding.setInfo(data);
                    // Load the picked archive and close the list.
                    binding.button.setOnClickListener(view -> {
                        // The archive's score is used as the id to query.
                        viewModel.loadArchive(data.score);
                        dismiss();
                    });
                }
            }

        }
    }
}
