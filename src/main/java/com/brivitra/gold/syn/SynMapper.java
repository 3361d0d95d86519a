/*
 * MyBatis mapper that reads sync rows and marks them read; updateIsRead returns the count of
 * changed rows.
 */
package com.brivitra.gold.syn;

import com.brivitra.gold.dao.mapper.model.SynDto;

import java.util.List;

public interface SynMapper {

    List<SynDto> getData();

    int updateIsRead();
}
