#!/usr/bin/env python3
"""A small jetifier: rewrites old android.support class names to their androidx names.

Used by prepare.py on the AARs' classes, and on its own to rewrite a jar:
    python3 jetify.py <in.jar> <out.jar>
(arouter-compiler looks up android.support.v4.app.Fragment; this build has androidx).
"""
import sys, zipfile

SUPPORT = [  # (old prefix, androidx prefix), most specific first
    ("android/support/annotation/", "androidx/annotation/"),
    ("android/support/v4/view/animation/", "androidx/interpolator/view/animation/"),
    ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
    ("android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"),
    ("android/support/v4/view/", "androidx/core/view/"),
    ("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"),
    ("android/support/v4/widget/SwipeRefreshLayout", "androidx/swiperefreshlayout/widget/SwipeRefreshLayout"),
    ("android/support/v4/widget/DrawerLayout", "androidx/drawerlayout/widget/DrawerLayout"),
    ("android/support/v4/widget/", "androidx/core/widget/"),
    ("android/support/v4/app/DialogFragment", "androidx/fragment/app/DialogFragment"),
    ("android/support/v4/app/ListFragment", "androidx/fragment/app/ListFragment"),
    ("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"),
    ("android/support/v4/app/", "androidx/core/app/"),
    ("android/support/v4/content/", "androidx/core/content/"),
    ("android/support/v4/util/ArrayMap", "androidx/collection/ArrayMap"),
    ("android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"),
    ("android/support/v4/util/LruCache", "androidx/collection/LruCache"),
    ("android/support/v4/util/SparseArrayCompat", "androidx/collection/SparseArrayCompat"),
    ("android/support/v4/util/", "androidx/core/util/"),
    ("android/support/v4/graphics/", "androidx/core/graphics/"),
    ("android/support/v4/os/", "androidx/core/os/"),
    ("android/support/v4/text/", "androidx/core/text/"),
    ("android/support/v7/widget/helper/", "androidx/recyclerview/widget/"),
    ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
    ("android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"),
    ("android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"),
    ("android/support/v7/widget/StaggeredGridLayoutManager", "androidx/recyclerview/widget/StaggeredGridLayoutManager"),
    ("android/support/v7/widget/LinearSmoothScroller", "androidx/recyclerview/widget/LinearSmoothScroller"),
    ("android/support/v7/widget/OrientationHelper", "androidx/recyclerview/widget/OrientationHelper"),
    ("android/support/v7/widget/SimpleItemAnimator", "androidx/recyclerview/widget/SimpleItemAnimator"),
    ("android/support/v7/widget/DefaultItemAnimator", "androidx/recyclerview/widget/DefaultItemAnimator"),
    ("android/support/v7/widget/", "androidx/appcompat/widget/"),
    ("android/support/v7/app/", "androidx/appcompat/app/"),
    ("android/support/v7/content/res/", "androidx/appcompat/content/res/"),
    ("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"),
    ("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"),
    ("android/support/design/widget/CollapsingToolbarLayout",
     "com/google/android/material/appbar/CollapsingToolbarLayout"),
    ("android/support/design/widget/BottomSheetBehavior",
     "com/google/android/material/bottomsheet/BottomSheetBehavior"),
]
SUPPORT_DOTS = [(a.replace("/", "."), b.replace("/", ".")) for a, b in SUPPORT]
SUPPORT_BYTES = [(a.encode(), b.encode()) for a, b in SUPPORT + SUPPORT_DOTS]


def jetify_class(data):
    """Rewrites android.support names in a class file's constant pool."""
    if b"android/support/" not in data and b"android.support." not in data:
        return data
    out = bytearray(data[:10])
    count = int.from_bytes(data[8:10], "big")
    i, pos = 1, 10
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = int.from_bytes(data[pos + 1:pos + 3], "big")
            s = data[pos + 3:pos + 3 + n]
            for old, new in SUPPORT_BYTES:
                s = s.replace(old, new)
            out += bytes([1]) + len(s).to_bytes(2, "big") + s
            pos += 3 + n
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 9: 5, 10: 5, 11: 5, 12: 5,
                    17: 5, 18: 5, 15: 4}[tag]
            out += data[pos:pos + size]
            pos += size
            if tag in (5, 6):
                i += 1
        i += 1
    out += data[pos:]
    return bytes(out)


def jetify_jar(source, target):
    with zipfile.ZipFile(source) as src, zipfile.ZipFile(target, "w") as dst:
        for info in src.infolist():
            data = src.read(info)
            dst.writestr(info, jetify_class(data) if info.filename.endswith(".class") else data)


if __name__ == "__main__":
    jetify_jar(sys.argv[1], sys.argv[2])
