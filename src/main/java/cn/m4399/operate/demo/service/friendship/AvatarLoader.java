/*
 * Loads an avatar URL into a NetworkImageView through an ImageRequest that rounds the image and
 * shows the same placeholder drawable both while loading and on error.
 */
package cn.m4399.operate.demo.service.friendship;

import cn.m4399.operate.account.RoundedAvatarTransform;
import cn.m4399.operate.support.network.ImageRequest;
import cn.m4399.operate.support.network.NetworkImageView;

final class AvatarLoader {
    static void loadAvatar(String url, NetworkImageView view) {
        ImageRequest request = ImageRequest.create(3);
        request.setUrl(url);
        request.setPlaceholderRes(R.drawable.ea_avatar_placeholder);
        request.setErrorRes(R.drawable.ea_avatar_placeholder);
        request.setTransformations(new RoundedAvatarTransform());
        request.applyTo(view);
    }
}
