/*
 * Binds a cloud archive form to a CloudArchiveDemoViewModel: three text inputs are two-way with
 * the model's archive id, name and remark LiveData, and five buttons trigger model actions. Typing
 * flows through the inverse listeners into the LiveData, and LiveData changes come back through
 * onFieldChange, which sets dirty bits. executeBindings takes and clears those bits under the
 * lock, re-registers the affected LiveData and writes their values into the inputs. Clicks reach
 * onAction through ActionListener objects built with ids 1 to 5, and an action is skipped while no
 * view model is set.
 */
package app.binding2;

import android.arch.lifecycle.MutableLiveData;
import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.R;
import app.binding.TextBindings;
import callback.ActionListener;
import cn.m4399.operate.demo.service.archive.CloudArchiveDemoViewModel;

/**
 * Dirty bits: 1 archive name, 2 remark, 4 archive id (changes reported through onFieldChange), 8
 * view model replaced, 16 full rebind from invalidateAll(). Each input's mask is its own bit plus 8
 * and 16: 25 for the name, 26 for the remark, 28 for the id.
 */
public final class CloudArchiveBinding extends ArchiveBinding implements ActionListener.ActionCallback {
    private final Button firstButton;
    private final EditText firstInput;
    /**
     * Copies firstInput's text into the model's archive id LiveData; nothing is written while the
     * model or that LiveData is null. It is attached only on a full rebind (bit 16).
     */
    private InverseBindingListener firstInputListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            String text = CloudArchiveBinding.this.firstInput.getText().toString();
            CloudArchiveDemoViewModel model = CloudArchiveBinding.this.viewModel;
            if (model != null) {
                MutableLiveData<String> liveData = model.getArchiveId();
                if (liveData != null) {
                    liveData.setValue(text);
                }
            }

        }
    };
    /**
     * -1 has every bit set; the constructor's invalidateAll() overwrites it with 16 before the
     * first binding pass.
     */
    private long dirtyFlags = -1L;
    private final ImageButton imageButton;
    private final Button secondButton;
    private final EditText secondInput;
    /**
     * Works like firstInputListener, but for secondInput and the archive name LiveData.
     */
    private InverseBindingListener secondInputListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            String text = CloudArchiveBinding.this.secondInput.getText().toString();
            CloudArchiveDemoViewModel model = CloudArchiveBinding.this.viewModel;
            if (model != null) {
                MutableLiveData<String> liveData = model.getArchiveName();
                if (liveData != null) {
                    liveData.setValue(text);
                }
            }

        }
    };
    private final Button fourthButton;
    private final Button fifthButton;
    /**
     * Built with ids matching onAction: firstButton uses 1 (loadArchiveList), secondButton 2
     * (reloadArchive), imageButton 3 (clearRemark), fourthButton 4 (resetFields) and fifthButton 5
     * (saveArchive).
     */
    private final ActionListener clickListener1;
    private final ActionListener clickListener2;
    private final ActionListener clickListener3;
    private final ActionListener clickListener4;
    private final ActionListener clickListener5;
    private final EditText thirdInput;
    /**
     * Works like firstInputListener, but for thirdInput and the remark LiveData.
     */
    private InverseBindingListener thirdInputListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            String text = CloudArchiveBinding.this.thirdInput.getText().toString();
            CloudArchiveDemoViewModel model = CloudArchiveBinding.this.viewModel;
            if (model != null) {
                MutableLiveData<String> liveData = model.getRemark();
                if (liveData != null) {
                    liveData.setValue(text);
                }
            }

        }
    };

    public CloudArchiveBinding(DataBindingComponent component, View root) {
        // mapBindings fills 9 slots: index 0 is the root LinearLayout, and 1 to 8 are the buttons
        // and inputs cast below. No include or id maps are passed.
        this(component, root, ViewDataBinding.mapBindings(component, root, 9, null, null));
    }

    // The views are mapped once, before the super constructor runs
    private CloudArchiveBinding(DataBindingComponent component, View root, Object[] views) {
        super(root, component);
        ((LinearLayout) views[0]).setTag(null);
        this.firstButton = (Button) views[1];
        this.firstButton.setTag(null);
        this.firstInput = (EditText) views[2];
        this.firstInput.setTag(null);
        this.secondButton = (Button) views[3];
        this.secondButton.setTag(null);
        this.secondInput = (EditText) views[4];
        this.secondInput.setTag(null);
        this.thirdInput = (EditText) views[5];
        this.thirdInput.setTag(null);
        this.imageButton = (ImageButton) views[6];
        this.imageButton.setTag(null);
        this.fourthButton = (Button) views[7];
        this.fourthButton.setTag(null);
        this.fifthButton = (Button) views[8];
        this.fifthButton.setTag(null);
        // Tagging the root with R.id.dataBinding lets DataBindingUtil find this binding from the
        // view.
        root.setTag(R.id.dataBinding, this);
        this.clickListener5 = new ActionListener(this, 5);
        this.clickListener3 = new ActionListener(this, 3);
        this.clickListener4 = new ActionListener(this, 4);
        this.clickListener1 = new ActionListener(this, 1);
        this.clickListener2 = new ActionListener(this, 2);
        // This must come last: it sets bit 16 and requests the first pass, which needs every view
        // and click listener assigned above.
        invalidateAll();
    }

    /**
     * Only fieldId 0 sets the remark bit 2 and returns true. Any other id returns false, so no
     * rebind is scheduled.
     */
    private boolean onRemarkChanged(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
                return true;
            }
        }

        return false;
    }

    /**
     * Applies the same rule to the archive id, setting bit 4.
     */
    private boolean onArchiveIdChanged(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
                return true;
            }
        }

        return false;
    }

    @Override
    protected final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        CloudArchiveDemoViewModel model = this.viewModel;
        MutableLiveData<String> liveData;
        String archiveId = null;
        String archiveName;
        String remark;
        // 31 covers all five bits; when none is set, no LiveData is read or re-registered.
        if ((31L & flags) != 0L) {
            // Example: a name change sets bit 1. 1 & 25 is 1, but 1 & 26 and 1 & 28 are 0, so only
            // the name is re-read and only secondInput is rewritten.
            if ((flags & 25L) != 0L) {
                if (model != null) {
                    liveData = model.getArchiveName();
                } else {
                    liveData = null;
                }

                // The index passed here must match the localFieldId case in onFieldChange: 0
                // name, 1 remark, 2 id.
                this.updateLiveDataRegistration(0, liveData);
                // A missing model or LiveData yields null here, and that null is what reaches
                // secondInput below.
                if (liveData != null) {
                    archiveName = liveData.getValue();
                } else {
                    archiveName = null;
                }
            } else {
                archiveName = null;
            }

            if ((flags & 26L) != 0L) {
                if (model != null) {
                    liveData = model.getRemark();
                } else {
                    liveData = null;
                }

                this.updateLiveDataRegistration(1, liveData);
                if (liveData != null) {
                    remark = liveData.getValue();
                } else {
                    remark = null;
                }
            } else {
                remark = null;
            }

            // archiveId already starts null, so unlike the other two branches this one needs no
            // else.
            if ((flags & 28L) != 0L) {
                if (model != null) {
                    liveData = model.getArchiveId();
                } else {
                    liveData = null;
                }

                this.updateLiveDataRegistration(2, liveData);
                if (liveData != null) {
                    archiveId = liveData.getValue();
                }
            }
        } else {
            archiveName = null;
            remark = null;
        }

        // Listeners and text watchers are attached only on a full rebind. setViewModel sets bit 8,
        // not 16, and does not need this step, because each listener reads this.viewModel when it
        // fires.
        if ((flags & 16L) != 0L) {
            this.firstButton.setOnClickListener(this.clickListener1);
            TextBindings.setTextWatcher(this.firstInput, this.firstInputListener);
            this.secondButton.setOnClickListener(this.clickListener2);
            TextBindings.setTextWatcher(this.secondInput, this.secondInputListener);
            TextBindings.setTextWatcher(this.thirdInput, this.thirdInputListener);
            this.imageButton.setOnClickListener(this.clickListener3);
            this.fourthButton.setOnClickListener(this.clickListener4);
            this.fifthButton.setOnClickListener(this.clickListener5);
        }

        if ((flags & 28L) != 0L) {
            // firstInput shows the id, secondInput the name and thirdInput the remark; these are
            // the same inputs whose inverse listeners write those fields back.
            TextBindings.setTextIfChanged(this.firstInput, archiveId);
        }

        if ((flags & 25L) != 0L) {
            TextBindings.setTextIfChanged(this.secondInput, archiveName);
        }

        if ((flags & 26L) != 0L) {
            TextBindings.setTextIfChanged(this.thirdInput, remark);
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        // True while any bit is set, including the initial -1.
        synchronized (this) {
            boolean pending;
            if (this.dirtyFlags != 0L) {
                pending = true;
            } else {
                pending = false;
            }

            return pending;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 16L;
        }

        this.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        switch (localFieldId) {
            case 0: {
                MutableLiveData archiveNameData = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 1L;
                        changed = true;
                    }
                }
                break;
            }
            case 1: {
                MutableLiveData remarkData = (MutableLiveData) object;
                changed = onRemarkChanged(fieldId);
                break;
            }
            case 2: {
                MutableLiveData archiveIdData = (MutableLiveData) object;
                changed = onArchiveIdChanged(fieldId);
                break;
            }
        }

        return changed;
    }

    @Override
    public final void onAction(int actionId) {
        switch (actionId) {
            case 1: {
                CloudArchiveDemoViewModel model = this.viewModel;
                if (model != null) {
                    model.loadArchiveList();
                }
                return;
            }
            case 2: {
                CloudArchiveDemoViewModel model = this.viewModel;
                if (model != null) {
                    model.reloadArchive();
                }
                return;
            }
            case 3: {
                CloudArchiveDemoViewModel model = this.viewModel;
                if (model != null) {
                    model.clearRemark();
                }
                return;
            }
            case 4: {
                CloudArchiveDemoViewModel model = this.viewModel;
                if (model != null) {
                    model.resetFields();
                }
                return;
            }
            case 5: {
                CloudArchiveDemoViewModel model = this.viewModel;
                if (model != null) {
                    model.saveArchive();
                }
                return;
            }
            default:
        }
    }

    @Override
    public final void setViewModel(CloudArchiveDemoViewModel viewModel) {
        // Bit 8 is part of all three input masks, so the next pass fetches each LiveData from the
        // new model, moves the registrations to it and rewrites all three inputs. A null model
        // clears them to null.
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 8L;
        }

        notifyPropertyChanged(3);
        requestRebind();
    }
}
