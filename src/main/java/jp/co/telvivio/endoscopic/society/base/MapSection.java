/*
 * Abstract base for section data that keeps header records mapped to section numbers and gives
 * every section the same header layout resource. A section number is turned back into its header
 * record by scanning the map's entries.
 */
package jp.co.telvivio.endoscopic.society.base;

import java.util.HashMap;
import java.util.Map;

import jp.co.draderel.jca2020.R;
import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.logic.StringConverter;

/**
 * マップ先を利用したセクションデータのベースクラス
 * 
 * @param <TData>
 */
public abstract class MapSection<TData> implements SectionMapInterface<TData> {

	public MapSection(){
		for(Map.Entry<AbstractBasicData, Integer> entry : mSectionHeader.entrySet()){
			AbstractBasicData data = entry.getKey();
			StringConverter.convertCalendarFromString(data.mAbstractStartTime);
			StringConverter.convertCalendarFromString(data.mAbstractEndTime);
		}
	}

	/**
	 * セクション配置ID
	 */
	@Override
	public int getSectionLayoutID() {
		return R.layout.session_header;
	}

	/**
	 * セクションデータ
	 */
	private HashMap<AbstractBasicData, Integer> mSectionHeader = new HashMap<AbstractBasicData, Integer>();



	/**
	 * Returns the first header whose mapped number equals section, or null if none does; the
	 * Integer is unboxed, so the test is numeric, and with duplicate numbers HashMap order decides
	 * which header is returned.
	 */
	public AbstractBasicData getSectionCharacter(int section) {
		for (Map.Entry<AbstractBasicData, Integer> item : mSectionHeader.entrySet()) {
			if (item.getValue() == section) {
				return item.getKey();
			}
		}

		return null;
	}

	public int getSectionIndexByString(int section) {
		if(section == 0){
			return 0;
		}
		return section;
	}
}
