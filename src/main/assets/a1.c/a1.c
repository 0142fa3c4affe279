<?xml version="1.0" encoding="utf-8"?>
<ADObject>
	<adUpdateType>0</adUpdateType>
	<adItemListUpdateType>0</adItemListUpdateType>
	<adUrl></adUrl>
	<AdId order="1" IDName="banner" />
	<AdItem type="0" spreadType="0" spreadLink="" ImageID="" />
</ADObject>
