/*
 * Orders ImageInfo objects by size, largest first, through the raw Comparator interface.
 */
package unnamed;

import com.dataline.util.file.ImageInfo;

import java.util.Comparator;

/**
 * 图像信息大小比较器
 * 
 */
public final class ImageInfoSizeComparator implements Comparator {

    @Override
    public int compare(Object paramObject1, Object paramObject2) {
        ImageInfo localImageInfo1 = (ImageInfo)paramObject1;
        ImageInfo localImageInfo2 = (ImageInfo)paramObject2;
        return compareSize(localImageInfo1, localImageInfo2);
    }

    public int compareSize(ImageInfo paramImageInfo1, ImageInfo paramImageInfo2) {
        // Negating the ascending result reverses it: sizes 100 and 200 give -1, negated to 1, so
        // 200 sorts first.
        return -Long.valueOf(paramImageInfo1.getSize()).compareTo(Long.valueOf(paramImageInfo2.getSize()));
    }

}
